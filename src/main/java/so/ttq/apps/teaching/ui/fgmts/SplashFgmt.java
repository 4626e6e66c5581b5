/*
 * Shows the splash view and fills its info line with the app's version name and version code, read
 * from the package info once the activity exists.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talnelor.android.kits.ContextKits;
import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;

public class SplashFgmt extends AppFgmt {
    private TextView infoTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_splash, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoTv = V.find(view, R.id.app_splash_info_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run here, after the view was found in onViewCreated, so infoTv is set before showInfo
        // writes to it.
        processsShowInfo();
    }

    private void processsShowInfo() {
        PackageInfo packageInfo = ContextKits.safeGetPackageInfo(getContext(), 0);
        // When the package info cannot be read, the info text is left as the layout defines it.
        if (packageInfo != null) {
            showInfo(getString(R.string.app_splash_info, packageInfo.versionName, packageInfo.versionCode));
        }
    }

    public final void showInfo(String info) {
        infoTv.setText(info);
    }
}
