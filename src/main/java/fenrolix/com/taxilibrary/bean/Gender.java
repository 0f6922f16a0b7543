/*
 * Two fixed genders, each carrying an int code (MALE 1, FEMALE 2) returned by getValue.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 性别，FamilyUserBean.gender 存的是 value
 */
public enum Gender {
    MALE(1),
    FEMALE(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
