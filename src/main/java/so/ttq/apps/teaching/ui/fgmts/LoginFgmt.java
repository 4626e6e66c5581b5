/*
 * Shows a login form and sends the trimmed account and password to a LoginViewModel, then opens
 * the main activity when the view model posts a login result. Views and the view model are looked
 * up in onViewCreated, and listeners and the observer are attached in onActivityCreated, so those
 * fields must be set before that hookup runs. When a field gains focus, its parent view is marked
 * selected. A click first drops focus and hides the keyboard, then starts login only if the login
 * button was the view clicked.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.talnelor.android.kits.KeyboardKits;
import cn.talnelor.android.kits.V;
import cn.talnelor.java.kits.CheckKit;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.ui.atys.MainAty;
import so.ttq.apps.teaching.viewmoleds.LoginViewModel;

/**
 * 用户登陆
 */
public class LoginFgmt extends AppFgmt implements View.OnClickListener,View.OnFocusChangeListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginBtn;

    private View accountParent;
    private View passwordParent;

    private LoginViewModel viewMolde;
    /**
     * Any value posted to the login result, null included, leads straight to showMain; the info
     * itself is never read here.
     */
    private Observer<NetLoginInfo> loginResultObserver = new Observer<NetLoginInfo>() {
        @Override
        public void onChanged(@Nullable NetLoginInfo info) {
            showMain();
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so container is not used as the parent.
        return inflater.inflate(R.layout.app_fgmt_login,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountEdit = V.find(view,R.id.app_login_account_edit);
        passwordEdit = V.find(view,R.id.app_login_password_edit);
        loginBtn = V.find(view,R.id.app_login_login_btn);

        accountParent = view.findViewById(R.id.app_login_account_parent);
        passwordParent = view.findViewById(R.id.app_login_password_parent);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes along with the fragment.
        viewMolde = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        accountEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        loginBtn.setOnClickListener(this);
        // With this fragment as lifecycle owner, results reach the observer only while the
        // fragment is at least started.
        viewMolde.getLoginResult().observe(this,loginResultObserver);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before the id check, so any tap hides the keyboard.
        processEditClearFocus();

        if (v.getId() == R.id.app_login_login_btn)processLogin();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The parent's selected state follows focus: focusing the account field selects
        // accountParent, and leaving it deselects it.
        switch (v.getId()){
            case R.id.app_login_account_edit:
                accountParent.setSelected(hasFocus);
                break;
            case R.id.app_login_password_edit:
                passwordParent.setSelected(hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * The fields are checked one by one, and each hides the soft keyboard with its own window
     * token before clearing focus.
     */
    private void processEditClearFocus(){
        if (accountEdit.isFocused())
        {
            KeyboardKits.forceHideSoftInput(getContext(),accountEdit.getWindowToken());
            accountEdit.clearFocus();
        }
        if (passwordEdit.isFocused()){
            KeyboardKits.forceHideSoftInput(getContext(),passwordEdit.getWindowToken());
            passwordEdit.clearFocus();
        }
    }

    private void processLogin(){
        // Surrounding spaces are dropped, so "  bob " becomes "bob"; empty values are still passed
        // to login.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        viewMolde.login(account,password);
    }


    public void showAccount(String text){
        // Text that CheckKit.Text.isEmpty reports as empty leaves the field's current content
        // unchanged.
        if (!CheckKit.Text.isEmpty(text)) {
            accountEdit.setText(text);
        }
    }

    public void showPassword(String text){
        if (!CheckKit.Text.isEmpty(text)) {
            passwordEdit.setText(text);
        }
    }

    public void showMain(){
        startActivity(MainAty.enterIntent());
        // Finishing the host activity after starting the main one removes this screen from the
        // back stack.
        getActivity().finish();
    }
}
