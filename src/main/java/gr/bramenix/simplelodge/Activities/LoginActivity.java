/*
 * Collects email and password and asks RetrofitManager to sign in, handing it loginHandler. The
 * manager answers with a Message whose obj is the server's code or null. The handler turns that
 * into closing with RESULT_OK, or into a message under the form.
 */
package gr.bramenix.simplelodge.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gr.bramenix.simplelodge.Objects.UserLoginResponseObject;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Utilities.RetrofitManager;

/**
 * Signs in with email and password. On success it returns RESULT_OK to the caller; a refusal or a
 * failed request is shown under the form.
 */
public class LoginActivity extends BaseActivity {

    private EditText email, password;
    private TextView message;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there and may touch the views.
     */
    private final Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The manager sends the server's code, or no code at all when the request failed.
            if (msg.obj == null) {
                message.setText(R.string.login_failed);
            } else if ((Integer) msg.obj == UserLoginResponseObject.CODE_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                message.setText(R.string.login_refused);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setBackButton();
        ((TextView) findViewById(R.id.title)).setText(R.string.sign_in);

        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);
        message = (TextView) findViewById(R.id.login_message);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous outcome is cleared before the new request, so an old message never
                // stands beside a new result.
                message.setText("");
                new RetrofitManager(LoginActivity.this, loginHandler)
                        .loginUser(email.getText().toString(), password.getText().toString());
            }
        });
    }
}
