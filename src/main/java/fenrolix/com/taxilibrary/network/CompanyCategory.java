package fenrolix.com.taxilibrary.network;

/**
 * Company type enums.
 */
public enum CompanyCategory {
    /**
     * Constant spelled as it stands; renaming changes name() and any stored or serialized value.
     */
    COMMPAY,        //公司
    SCHOOL,         //学校
    SUPERMARKET     //超市
}
