/*
 * Lists the relations a family member can have to the account holder, each paired with a display
 * name that FamilyUserBean stores as its relation string.
 */
package fenrolix.com.taxilibrary.bean.temp;

public enum Relation {
    ME("本人"),
    DAUGHTER("女儿"),
    SON("儿子"),
    DAD("父亲"),
    MOM("母亲"),
    GRANDPA("爷爷"),
    GRANDMA("奶奶"),
    GRANDFATHER("外公"),
    GRANDMOTHER("外婆"),
    OTHER("其他");

    private final String name;

    Relation(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps a display name back to its constant, and any unknown name falls back to ME. A null name
     * throws NullPointerException in the string switch.
     */
    public Relation valueof(String name){
        switch (name){
            case "本人":
                return ME;
            case "女儿":
                return DAUGHTER;
            case "儿子":
                return SON;
            case "父亲":
                return DAD;
            case "母亲":
                return MOM;
            case "爷爷":
                return GRANDPA;
            case "奶奶":
                return GRANDMA;
            case "外公":
                return GRANDFATHER;
            case "外婆":
                return GRANDMOTHER;
            case "其他":
                return OTHER;
            default:
                return ME;
        }
    }

}
