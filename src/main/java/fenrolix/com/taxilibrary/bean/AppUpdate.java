/*
 * Describes an available app version: int version code, display name, description text, a force
 * flag and a lowest-version number. It is a plain holder with getters and setters, and nothing
 * here compares these values.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 版本更新信息
 */
public class AppUpdate {
    private int version;
    private String vName;
    private String description;
    /**
     * 1 强制更新
     */
    private int updateForce;
    /**
     * A plain int; nothing in this class relates it to version or to updateForce.
     */
    private int lowestVersion;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpdateForce() {
        return updateForce;
    }

    public void setUpdateForce(int updateForce) {
        this.updateForce = updateForce;
    }

    public int getLowestVersion() {
        return lowestVersion;
    }

    public void setLowestVersion(int lowestVersion) {
        this.lowestVersion = lowestVersion;
    }
}
