package studio.briretix.whatchat.model;

import java.io.Serializable;

/**
 * A user as the server sends it. Serializable so it can travel in an Intent extra.
 */
public class UserModel implements Serializable {
    public int id;
    public String name;
    public String number;
    /**
     * Country calling code; 0 when none was stored.
     */
    public int code;
    public String about;
    /**
     * 1 is male; any other value shows as female.
     */
    public int sex;
    public String country;
    public String pic;
}
