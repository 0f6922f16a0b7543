/*
 * Holds a person the data is shared with: int id, phone and nickname. All three are set and read
 * through plain accessors.
 */
package fenrolix.com.taxilibrary.bean.temp;

/**
 * 共享人
 */
public class ShareUserBean {
    private int id;
    private String phone;
    private String nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
