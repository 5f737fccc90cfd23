// Stand-in for the hermes assist library's common helpers: network state, numbers, dp, applink paths, feature flags.
package com.nd.hy.android.hermes.assist.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // "12.50" -> "12.5", "12.0" -> "12"
    public static String subZeroAndDot(String number) {
        return number.indexOf('.') < 0 ? number : number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    public static int convertDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // values of the ${name} placeholders of the template in the path; empty when it does not match
    public static Map<String, String> getPathParameters(String path, String template) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(template);
        StringBuffer regex = new StringBuffer();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        Map<String, String> result = new HashMap<>();
        Matcher match = Pattern.compile(regex.toString()).matcher(path == null ? "" : path);
        for (int i = 0; match.matches() && i < names.size(); i++) {
            result.put(names.get(i), match.group(i + 1));
        }
        return result;
    }

    public static boolean isNewFeature(Context context, String feature) {
        return !context.getSharedPreferences("assist_features", 0).getBoolean(feature, false);
    }

    public static void setIsNewFeature(Context context, String feature) {
        context.getSharedPreferences("assist_features", 0).edit().putBoolean(feature, true).apply();
    }

    public static void showLogonOrRegisterDialog(FragmentManager fragmentManager) {
        new LogonOrRegisterDialog().show(fragmentManager, "LogonOrRegisterDialog");
    }

    // opens the app's sign-in or register screen
    public static class LogonOrRegisterDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setMessage("请先登录或注册")
                    .setPositiveButton("登录", open("com.hy.up91.android.edu.view.user.AucLoginActivity",
                            "IS_INNER_LOGIN", "NEED_GO_REGISTER"))
                    .setNeutralButton("注册", open("com.hy.up91.android.edu.view.user.MobileRegisterActivity",
                            "IS_INNER_REGISTER"))
                    .setNegativeButton("取消", null).create();
        }

        // each flag goes as a true extra
        private DialogInterface.OnClickListener open(final String activity, final String... flags) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent().setClassName(getActivity(), activity);
                    for (String flag : flags) {
                        intent.putExtra(flag, true);
                    }
                    startActivity(intent);
                }
            };
        }
    }
}
