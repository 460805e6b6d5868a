// Stand-in for the payment SDK's start-up (the SDK is not served by any registry): init answers
// the StoneCodes that ActiveApplicationProvider has activated on this device, or null when none is.
package stone.application;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stone.providers.ActiveApplicationProvider;
import stone.user.UserModel;

public final class StoneStart {
    private StoneStart() {
    }

    public static List<UserModel> init(Context context) {
        List<UserModel> users = new ArrayList<>();
        for (String code : ActiveApplicationProvider.activatedCodes(context)) {
            users.add(new UserModel(code));
        }
        return users.isEmpty() ? null : users;
    }
}
