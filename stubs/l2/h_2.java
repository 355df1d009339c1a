// Stand-in for the Facebook SDK's CallbackManager (the login finishes in the LoginManager stand-in, so no result waits here)
package l2;

import android.content.Intent;

public class h_2 {

    // onActivityResult: true when the result belonged to a Facebook request
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // CallbackManager.Factory
    public static class a_2 {
        // create()
        public static h_2 a() {
            return new h_2();
        }
    }
}
