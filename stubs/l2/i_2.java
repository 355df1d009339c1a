// Stand-in for the Facebook SDK's FacebookCallback
package l2;

import com.facebook.FacebookException;

public interface i_2<RESULT> {
    void onSuccess(RESULT result);

    // onCancel()
    void a();

    // onError(FacebookException)
    void b(FacebookException error);
}
