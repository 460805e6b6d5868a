// Stand-in for the payment SDK's activated user: one StoneCode (the SDK is not served by any registry).
package stone.user;

public class UserModel {
    private final String stoneCode;

    public UserModel(String stoneCode) {
        this.stoneCode = stoneCode;
    }

    public String getStoneCode() {
        return stoneCode;
    }
}
