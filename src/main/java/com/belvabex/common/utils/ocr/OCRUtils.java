/*
 * Launches an OCR camera screen for one side of an ID card or for a bank card, after first asking
 * for camera and storage permissions. Each public scan method hands a permission list to
 * AndPermission. When all of them are granted, it builds an Intent for CameraActivity through one
 * of the private factory methods and starts it with UIHelper.jumpForResult under the caller's
 * request code. When the user has permanently denied a permission, a dialog offers to open the
 * app's permission settings; an ordinary denial ends the flow. IdCardScanResult is a separate data
 * holder for recognized ID card fields.
 */
package com.belvabex.common.utils.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.belvabex.common.R;
import com.belvabex.common.utils.FileUtil;
import com.belvabex.common.utils.UIHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class OCRUtils {

    /**
     * Accepts any Context but forwards only when it is an Activity; for any other kind of context
     * the call does nothing and no scan starts.
     */
    public static void scanPlate(Context context, int requestCode) {
        if (context instanceof Activity) {
            scanPlate((Activity) context, requestCode);
        }
    }

    public static void scanPlate(final Activity activity, final int requestCode) {
    }

    /**
     * Scans one side of an ID card and writes the captured image to url instead of the default
     * save file. The permission request runs asynchronously, so this method returns before the
     * camera opens, and the result comes back later under requestCode.
     */
    public static void scanIdCard(final Activity activity, final boolean isFront, final String url, final int requestCode) {
        // The camera permission is needed to capture, and the two storage permissions cover the
        // output file. onGranted runs when the listed permissions are granted; otherwise onDenied
        // runs with the denied ones in data.
        AndPermission.with(activity)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        UIHelper.jumpForResult(activity, createScanIdCardIntent2(activity, isFront, url), requestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The dialog is shown only when the user chose not to be asked again,
                        // because a new request would then be refused without any prompt. An
                        // ordinary denial ends the flow quietly, and the caller receives no
                        // result.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.request_permissions_dialog_title)
                                    .setMessage(R.string.scan_need_camera_permission_message)
                                    .setPositiveButton(R.string.go_authorize_permissions, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's page in the system settings so the
                                            // user can grant the permission by hand. Nothing runs
                                            // after the user returns, so the scan has to be
                                            // started again.
                                            AndPermission.with(activity)
                                                    .runtime()
                                                    .setting()
                                                    .start();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                })
                .start();
    }

    /**
     * Same flow as the url variant, except that the image path comes from FileUtil.getSaveFile for
     * this activity.
     */
    public static void scanIdCard(final Activity activity, final boolean isFront, final boolean withManualInputOption, final int requestCode) {
        AndPermission.with(activity)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The intent is built only inside the grant callback, so
                        // FileUtil.getSaveFile is called only after permission has been granted.
                        UIHelper.jumpForResult(activity, createScanIdCardIntent(activity, isFront, withManualInputOption), requestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.request_permissions_dialog_title)
                                    .setMessage(R.string.scan_need_camera_permission_message)
                                    .setPositiveButton(R.string.go_authorize_permissions, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AndPermission.with(activity)
                                                    .runtime()
                                                    .setting()
                                                    .start();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                })
                .start();
    }

    /**
     * Fragment variant: AndPermission and UIHelper.jumpForResult receive the fragment instead of
     * an activity. fragment.getContext() is used for both the intent and the dialog, so the
     * fragment has to be attached when the callbacks run.
     */
    public static void scanIdCard(final Fragment fragment, final boolean isFront, final boolean withManualInputOption, final int requestCode) {
        AndPermission.with(fragment)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        UIHelper.jumpForResult(fragment, createScanIdCardIntent(fragment.getContext(), isFront, withManualInputOption), requestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(fragment, data)) {
                            new AlertDialog.Builder(fragment.getContext())
                                    .setTitle(R.string.request_permissions_dialog_title)
                                    .setMessage(R.string.scan_need_camera_permission_message)
                                    .setPositiveButton(R.string.go_authorize_permissions, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AndPermission.with(fragment)
                                                    .runtime()
                                                    .setting()
                                                    .start();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                })
                .start();
    }

    /**
     * Scans a bank card with the same permission and denial handling as the ID card methods; only
     * the intent differs.
     */
    public static void scanBankCard(final Activity activity, final int requestCode) {
        AndPermission.with(activity)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        UIHelper.jumpForResult(activity, createScanBankCardIntent(activity), requestCode);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.request_permissions_dialog_title)
                                    .setMessage(R.string.scan_need_camera_permission_message)
                                    .setPositiveButton(R.string.go_authorize_permissions, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AndPermission.with(activity)
                                                    .runtime()
                                                    .setting()
                                                    .start();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                })
                .start();
    }

    /**
     * Builds the camera intent for one ID card side, using the absolute path of the default save
     * file as the output.
     */
    private static Intent createScanIdCardIntent(Context context, boolean isFront, boolean withManualInputOption) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(context).getAbsolutePath());
        // contentType selects the side: isFront true gives IDCardFront, and false gives
        // IDCardBack.
        if (isFront) {
            intent.putExtra("contentType", "IDCardFront");
        } else {
            intent.putExtra("contentType", "IDCardBack");
        }
        return intent;
    }
    /**
     * Differs from createScanIdCardIntent only in where the output path comes from: url is put
     * into the extra unchanged, with no check or conversion.
     */
    private static Intent createScanIdCardIntent2(Context context, boolean isFront, String url) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", url);
        if (isFront) {
            intent.putExtra("contentType", "IDCardFront");
        } else {
            intent.putExtra("contentType", "IDCardBack");
        }
        return intent;
    }

    /**
     * Uses the same output file source as the default ID card intent, with contentType fixed to
     * bankCard and no front or back choice.
     */
    private static Intent createScanBankCardIntent(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(context).getAbsolutePath());
        intent.putExtra("contentType", "bankCard");
        return intent;
    }

    /**
     * Plain mutable holder for recognized ID card fields, and nothing in this class fills it.
     * isSuccess and errorMessage carry the outcome, and every string field stays null until a
     * setter is called.
     */
    public static class IdCardScanResult {
        private boolean isSuccess;
        private String errorMessage;
        private String name;
        private String genderType;
        private String idNumber;
        private String ethnic;
        private String birthday;
        private String address;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGenderType() {
            return genderType;
        }

        public void setGenderType(String genderType) {
            this.genderType = genderType;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getEthnic() {
            return ethnic;
        }

        public void setEthnic(String ethnic) {
            this.ethnic = ethnic;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
