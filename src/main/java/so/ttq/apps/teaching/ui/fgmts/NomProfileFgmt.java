/*
 * Shows the signed-in user's team and personal profile and handles logout, building on
 * AppInitializeFgmt. In onViewCreated the view model is handed over through setInitalizeViewModel;
 * onCreateContentView builds the content views, and afterContent fills them from the view model's
 * initialize value, read as a NetTeam. Logout shows a progress dialog that cannot be cancelled,
 * asks the view model to log out, and on any logout result dismisses the dialog and opens the
 * login activity, finishing this one. The initialize result goes through a checker that wraps a
 * network checker and an object checker.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;
import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetTeam;
import so.ttq.apps.teaching.ui.atys.LoginAty;
import so.ttq.apps.teaching.viewmoleds.NomProfileViewModel;

/**
 * 我的Fgmt
 */
public class NomProfileFgmt extends AppInitializeFgmt {

    /**Logout 对话框*/
    static final String TAG_DLG_LOGOUT = "NomProfileFgmt.Dlg.Tag:Logout"; //标识：Logout Dlg

    /**
     * Scoped to this fragment; it serves both as the initialize view model and as the source of
     * logout results.
     */
    private NomProfileViewModel viewMoled;

    private TextView titleTv; //标题
    private ImageView teamIconImage; //team icon
    private TextView teamNameTv; //team name
    private ImageView nomIconImage; //nom icon
    private TextView nomNicknameTv; //nom nickname
    private TextView nomAccountTv; //nom account
    private ImageView nomQrcodeImage; //nom qrcode image
    private Button nomLogoutBtn; //nom logout

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewMoled = ViewModelProviders.of(this)
                .get(NomProfileViewModel.class);
        setInitalizeViewModel(viewMoled);
        // netIsOk is not read, so any posted result dismisses the dialog and goes to login;
        // delivery follows this fragment's lifecycle.
        viewMoled.getLogoutResult().observe(this, netIsOk -> { //处理Logout 结果
            dismissLogoutDlg();
            showLogin();
        });
    }

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        // Wraps a net checker and an object checker, each built with this fragment's context.
        return new InitalizeResultChecker.WrapInitalizeResultChecker(new InitalizeResultChecker.NetInitalizeResultChecker(getContext())
                ,new InitalizeResultChecker.ObjectInitalizeResultChecker(getContext()));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // Inflated with a null root, so no parent is used.
        View view = inflater.inflate(R.layout.app_fgmt_main_me,null);
        titleTv = V.find(view,R.id.app_title_tv);
        teamIconImage = V.find(view,R.id.app_navigation_me_team_icon_image);
        teamNameTv = V.find(view,R.id.app_navigation_me_team_name_tv);

        nomIconImage = V.find(view,R.id.app_navigation_me_nom_icon_image);
        nomNicknameTv = V.find(view,R.id.app_navigation_me_nom_nickname_tv);
        nomAccountTv = V.find(view,R.id.app_navigation_me_nom_account_tv);
        nomQrcodeImage = V.find(view,R.id.app_navigation_me_nom_qrcode_image);
        nomLogoutBtn = V.find(view,R.id.app_nom_profile_logout_btn);

        {
            // The title comes from a string resource and is set once, when the content is built.
            showTitle(getString(R.string.app_navigation_me_title));
            nomLogoutBtn.setOnClickListener(v -> {
                    // The dialog is shown before logout starts, so it is in place when the result
                    // comes back; its tag lets dismissLogoutDlg find it later.
                    showLogoutDlg();
                    viewMoled.logout();
            });
        }
        return view;
    }

    private void showLogoutDlg(){
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        // Not cancelable, so back and outside taps cannot close it while logout runs.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(),TAG_DLG_LOGOUT);
    }

    private void dismissLogoutDlg(){
        // Found by tag in the child fragment manager; if it was never shown or is already gone,
        // the result is null and nothing happens.
        ProgressBarDlg dlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_LOGOUT);
        if (dlg != null)dlg.dismiss();
    }

    public void showLogin(){
        startActivity(LoginAty.createEnterIntent());
        // Finishing the host activity stops back from returning to this profile.
        getActivity().finish();
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // The initialize value is cast to NetTeam, so any other type would throw
        // ClassCastException; if it is null, no view is filled.
        NetTeam team = (NetTeam) viewMoled.getInitalize().getValue();
        if (team!=null){
            showTeamIcon(team.hospital_image);
            showTeamName(team.hospital_title);
            showNomIcon(team.user_image);
            showNomNickName(team.user_realname);
            showNomAccount(team.account);
            showNomQRCode(team.user_qrcode);
        }
    }

    public final void showTitle(String text){
        titleTv.setText(text);
    }

    public void showTeamIcon(String iconUrl){
        // GlideApp.with(this) ties the load to this fragment's lifecycle; optionalCircleCrop draws
        // the icon as a circle.
        GlideApp.with(this).load(iconUrl)
                .apply(new RequestOptions().optionalCircleCrop())
                .into(teamIconImage);
    }

    public void showTeamName(String teamName){
        teamNameTv.setText(teamName);
    }

    public void showNomIcon(String iconUrl){
        GlideApp.with(this).load(iconUrl)
                .apply(new RequestOptions().optionalCircleCrop())
                .into(nomIconImage);
    }

    public void showNomNickName(String nomNickName){
        // The nickname is formatted into the string resource's argument, so the view shows the
        // template text with the name inserted.
        String text = getString(R.string.app_main_me_nom_nickname,nomNickName);
        nomNicknameTv.setText(text);
    }

    public void showNomAccount(String nomAccount){
        String text = getString(R.string.app_main_me_nom_account,nomAccount);
        nomAccountTv.setText(text);
    }

    public void showNomQRCode(String nomQRCodeUrl){
        // Uses centerCrop rather than the circle crop used for the icons.
        GlideApp.with(this).load(nomQRCodeUrl)
                .apply(new RequestOptions().centerCrop())
                .into(nomQrcodeImage);
    }
}
