/*
 * Runs the in-meeting screen. It takes the meeting model from the launch intent, or from
 * MeetingSessionManager when resuming, and builds a MeetingViewModel around it. It asks for
 * microphone, plus camera for video meetings, before the meeting starts. It then reacts to the
 * view model's LiveData events: toasts, dialogs, the calling banner, link sharing and finishing.
 * It also swaps the central fragment between the normal audio or video view and shared file or
 * screen views, changing the screen orientation to match. onCreate must build the view model
 * before it sets up views, observers and permissions, because all of them use it.
 */
package com.zennoria.meeting.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtil;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.livedata.observer.ValueObserver;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.permission.PermissionCallback;
import com.galvonex.meeting.common.permission.PermissionRequester;
import com.galvonex.meeting.common.share.ShareLauncher;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.NavBarHelper;
import com.galvonex.utils.ViewClickHelper;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.dialog.LoadingDialog;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.ShareGroupCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyController;
import com.zennoria.meeting.app.ui.info.DialogConfig;
import com.zennoria.meeting.app.ui.info.ShareSource;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment;

/**
 * 会议 Activity
 */
public class MeetingActivity extends MelveNixFragmentActivity {
    /**
     * Log tag for this activity's Logger calls.
     */
    private static final String TAG = "MeetingActivity";
    /**
     * Created only in requestPermissions, so it stays null when onCreate finishes early; onResume
     * checks for that.
     */
    private PermissionRequester permissionHelper;
    /**
     * Assigned in initFromIntent; it remains null if no meeting model was found.
     */
    private MeetingViewModel viewModel;
    /**
     * The fragment most recently placed in the main container by replaceFragment.
     */
    private Fragment currentFragment;
    // 呼叫提示页面
    private ViewGroup callingLayout;
    /**
     * Clicking it leaves the calling state and closes the activity.
     */
    private View callingExitView;
    /**
     * Dimmed and disabled in calling state 1, fully enabled in state 2.
     */
    private View callingRejoinView;

    /**
     * Read from the "Create" extra, which defaults to false, and passed to
     * MeetingViewModel.create.
     */
    boolean isCreateMode;// 是否为创建会议
    /**
     * A single Toast reused across messages; only its view is replaced on each call.
     */
    private Toast toast;
    /**
     * Created in initView, so it stays null when initFromIntent fails.
     */
    private ApplyController applyController;

    /**
     * Shows a message with the custom meeting_toast layout near the bottom of the screen. Any
     * exception is printed and swallowed, so a failed toast never interrupts the caller.
     */
    @SuppressLint("ShowToast")
    private void showToast(String message) {
        try {
            // Created once; later calls keep this instance and only swap in a freshly inflated
            // view with the new text.
            if (toast == null) {
                toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            }
            @SuppressLint("InflateParams") View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.meeting_toast, null);
            RoundTextView tv = layout.findViewById(R.id.meeting_toast_tv);
            tv.setText(message);

            toast.setView(layout);
            // x offset 0; the y offset is the margin dimension in pixels, truncated to an int by
            // the cast.
            toast.setGravity(Gravity.BOTTOM,
                    0, (int) getResources().getDimension(R.dimen.meeting_toast_margin_bottom));
            toast.show();
            Logger.d(TAG, "showMeetingToast: ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动方法
     */
    public static void start(Context context, boolean isCreate, MeetingCtoModel model) {
        final Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra("Model", model);
        intent.putExtra("Create", isCreate);
        intent.putExtra("Resume", false);
        // 非Activity的context需要新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 权限请求
     */
    private void requestPermissions() {
        permissionHelper = new PermissionRequester(this);
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                // 权限OK，开始会议
                viewModel.start();
            }

            @Override
            public void onDenied() {
                // 权限不足，没办法开会
                viewModel.exit();
                finish();
            }
        });
        final String tip;
        final String[] permissions;
        if (viewModel.getMeetingModel().isAudioMeeting()) {
            tip = ResourceUtils.getString(R.string.meeting_format_permission_tip_audio);
            permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
            };
        } else {
            tip = ResourceUtils.formatString(R.string.meeting_format_permission_tip_video,
                    viewModel.getMeetingModel().getMeetingName());
            permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA};
        }
        permissionHelper.setTip(tip);
        // The tip must be set before request so the requester can show it.
        permissionHelper.request(permissions);
    }

    /**
     * 绑定UI相应的事件
     */
    private void observeViewModel() {
        // 关闭页面
        viewModel.getEvents().getMeetingEndedData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                // Finishes for any emitted value, including false or null.
                finish();
            }
        });
        // 弹出提示，确认后退出会议
        viewModel.getEvents().getExitMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                // Single-button notice with back disabled; acknowledging it is the only way out,
                // and that path exits the meeting and closes the page.
                new MeetingDialogFragment.Builder()
                        .setTitle(text)
                        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setSure(R.string.meeting_dialog_i_known)
                        .setOnSureClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment dialog) {
                                // 确定后，退出会议页面
                                viewModel.exit();
                                finish();
                            }
                        })
                        .setDisableBack(true)
                        .create().show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // 显示会议提示
        viewModel.getEvents().getToastData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                showToast(text);
            }
        });
        // 信息对话框
        viewModel.getEvents().getInfoDialog().observe(this, new Observer<DialogConfig>() {
            @Override
            public void onChanged(final DialogConfig config) {
                // Generic info dialog. Only configs with isFinish set exit on confirm. Back is
                // disabled exactly when the config is not cancelable, for example isCancelable
                // false gives setDisableBack(true).
                new MeetingDialogFragment.Builder()
                        .setTitle(config.getTitle())
                        .setTip(config.getMsg())
                        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setOnSureClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment dialog) {
                                // 确定后，按需退出会议页面
                                if (config.isFinish()) {
                                    viewModel.exit();
                                    finish();
                                }
                            }
                        })
                        .setDisableBack(!config.isCancelable())
                        .create().show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // 切换主界面或共享内容
        viewModel.getEvents().getShareSource().observe(this, new Observer<ShareSource>() {
            @Override
            public void onChanged(ShareSource userSource) {
                // Picks the fragment for the share source: none gives the main audio or video
                // view; a file keeps its page index; a screen share uses its screen. Each one
                // keeps the source's orientation.
                final Fragment fragment;
                if (userSource.isNone()) {
                    fragment = createMainFragment();
                } else if (userSource.isFile()) {
                    fragment = ShareFileFragment.newInstance(
                            userSource.getFile(),
                            userSource.getIndex(),
                            userSource.isPortrait());
                } else if (userSource.hasScreen()) {
                    fragment = ShareScreenFragment.newInstance(
                            userSource.getScreen(),
                            userSource.isPortrait());
                } else {
                    // A source that is neither none, file nor screen leaves the current fragment
                    // and orientation unchanged.
                    return;
                }
                replaceFragment(fragment, userSource.isPortrait());
            }
        });
        // 各类会议对话框
        viewModel.getEvents().getDialogType().observe(this, new ValueObserver<Integer>() {
            @Override
            protected void onValueChanged(@NonNull Integer value) {
                // Codes: 1 opens the host-leave sheet; 2 offers a retry through the reconnect
                // helper; 3 confirms an apply request; 4 and 5 offer to open the microphone. Any
                // other value shows nothing.
                switch (value) {
                    case 1:
                        HostOutDialogFragment.newInstance()
                                .show(getSupportFragmentManager(), HostOutDialogFragment.TAG);
                        break;
                    case 2:
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_toast_convert_fail)
                                .setRight(R.string.meeting_toast_convert_fail_retry)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.getReconnectHelper().retry(MeetingActivity.this);
                                    }
                                })
                                .create().show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
                        break;
                    case 3:
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_apply_title)
                                .setTip(R.string.meeting_dialog_apply_msg)
                                .setRight(R.string.meeting_dialog_apply_right)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.confirmApply();
                                    }
                                })
                                .create().show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
                        break;
                    case 4:
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_agree_overtime_title)
                                .setTip(R.string.meeting_dialog_agree_overtime_msg)
                                .setRight(R.string.meeting_dialog_open_mike)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.openMike();
                                    }
                                })
                                .create().show(getSupportFragmentManager(), "DIALOG_CONNECTED_TAG");
                        break;
                    case 5:
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_invite_title)
                                .setTip(R.string.meeting_dialog_invite_msg)
                                .setLeft(R.string.meeting_dialog_invite_left)
                                .setRight(R.string.meeting_dialog_open_mike)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.openMike();
                                    }
                                })
                                .create().show(getSupportFragmentManager(), "DIALOG_CONNECTED_TAG");
                        break;
                }
            }
        });
        // 呼叫提示栏状态
        viewModel.getEvents().getCallingState().observe(this, new ValueObserver<Integer>() {
            @Override
            protected void onValueChanged(@NonNull Integer value) {
                // 0 hides the calling banner. 1 shows it with rejoin at half opacity and
                // unclickable. 2 shows it with rejoin fully active. Any other value leaves the
                // banner as it is.
                switch (value) {
                    case 0:
                        callingLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        callingLayout.setVisibility(View.VISIBLE);
                        callingRejoinView.setAlpha(0.5f);
                        callingRejoinView.setEnabled(false);
                        break;
                    case 2:
                        callingLayout.setVisibility(View.VISIBLE);
                        callingRejoinView.setAlpha(1f);
                        callingRejoinView.setEnabled(true);
                        break;
                }
            }
        });
        // 分享信息
        viewModel.getEvents().getShareGroup().observe(this, new ValueObserver<ShareGroupCtoModel>() {
            @Override
            protected void onValueChanged(@NonNull ShareGroupCtoModel model) {
                // The model's title is passed in two argument positions; the link comes from
                // getCloudHubUrl.
                ShareLauncher.getInstance().getShareProvider()
                        .shareLink(MeetingActivity.this,
                                model.getTitle(),
                                model.getAppName(),
                                model.getTitle(),
                                model.getContent(),
                                model.getCloudHubUrl(),
                                model.getIcon(), 1);
            }
        });
        // 关闭连麦对话框
        viewModel.getEvents().getTakenOffMike().observe(this, new ValueObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean value) {
                // Nothing happens if no fragment holds the tag or it is not a
                // MeetingDialogFragment. dismissAllowingStateLoss avoids an exception if the state
                // has already been saved.
                final Fragment dialog = getSupportFragmentManager().findFragmentByTag("DIALOG_CONNECTED_TAG");
                if (dialog instanceof MeetingDialogFragment) {
                    ((MeetingDialogFragment) dialog).dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 切换横竖屏并替换Fragment
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void replaceFragment(Fragment fragment, boolean portrait) {
        Logger.d(TAG, "replaceFragment: ");
        if (portrait) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                new NavBarHelper(this).hideNavigationBar();
            }
        }
        // commitAllowingStateLoss lets a swap arriving after onSaveInstanceState go through rather
        // than throw, at the cost of not restoring it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.meeting_act_main_fra, fragment)
                .commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 创建Fragment
     */
    private Fragment createMainFragment() {
        if (viewModel.isAudioMeeting()) {
            return AudioNormalFragment.newInstance();
        } else {
            return VideoNormalFragment.newInstance();
        }
    }

    /**
     * 从intent获取参数
     */
    private boolean initFromIntent() {
        // Defaults to true, so an intent without this extra is treated as resuming the ongoing
        // session.
        final boolean isResume = getIntent().getBooleanExtra("Resume", true);
        final MeetingCtoModel model;
        if (isResume) {
            model = MeetingSessionManager.getInstance().getMeetingModel();
        } else {
            model = (MeetingCtoModel) getIntent().getSerializableExtra("Model");
        }
        if (model == null) {
            MeetingSessionManager.getInstance().destroy();
            return false;
        }
        isCreateMode = getIntent().getBooleanExtra("Create", false);
        // The view model is created only after a non-null model is confirmed.
        viewModel = MeetingViewModel.create(this, isCreateMode, isResume, model);
        return true;
    }

    /**
     * 恢复进行中的会议页面
     */
    public static void startWithResume(Context context) {
        // Reopens the meeting page for the session already held by MeetingSessionManager.
        Intent intent = createResumeIntent(context);
        context.startActivity(intent);
    }

    /**
     * Carries no "Model" extra. "Resume" true makes initFromIntent fetch the model from the
     * session manager, and "Create" false marks it as not a newly created meeting.
     */
    public static Intent createResumeIntent(Context context) {
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra("Create", false);
        intent.putExtra("Resume", true);
        // 非Activity的context需要新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Must run after initFromIntent, because the click handlers and applyController.show both use
     * viewModel.
     */
    private void initView() {
        callingLayout = findViewById(R.id.meeting_act_main_ly_calling);
        callingExitView = findViewById(R.id.meeting_act_main_calling_exit);
        callingRejoinView = findViewById(R.id.meeting_act_main_calling_rejoin);

        // The banner itself gets an empty click handler; only its exit and rejoin children act.
        ViewClickHelper.setOnClick(callingLayout, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                // No Op
            }
        });
        // Leaves the calling state through the view model, then closes the page.
        ViewClickHelper.setOnClick(callingExitView, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.exitCalling();
                finish();
            }
        });
        ViewClickHelper.setOnClick(callingRejoinView, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.rejoin();
            }
        });
        // The apply UI is placed through a ViewStub, with this activity passed twice along with
        // the view model.
        applyController = new ApplyController();
        ViewStub stubApplyView = findViewById(R.id.meeting_act_main_vs_apply);
        applyController.show(this, stubApplyView, this, viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the view model after the framework handles them.
        viewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the view model; super is not called, so back does not
        // close the activity by itself.
        viewModel.handleBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged: ");
        // applyController stays null when initFromIntent failed and initView never ran.
        if (applyController != null) {
            applyController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the window styling and the LoadingDialog dismissal happen first, then
        // setup runs only if a meeting model was found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_main);
        // Transparent full-screen status bar only on API 23 and above; the navigation bar colour
        // is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setFullScreenBar(this);
            StatusBarUtil.setStatusBarColor(this, android.R.color.transparent, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.fc24));
        }
        // Closes the shared loading dialog instance now that the meeting page is shown.
        LoadingDialog.getInstance().dismiss();
        if (initFromIntent()) {
            initView();
            observeViewModel();
            requestPermissions();
            // Keeps the screen on while the meeting page is in the window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Starts with the portrait main fragment until a share source event chooses otherwise.
            replaceFragment(createMainFragment(), true);
        } else {
            // No meeting model: close immediately without setting up any views or observers.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio output is paused whenever the page leaves the foreground and restored in onResume.
        MeetingSessionManager.getInstance().pauseAudioOutput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate finished early, because permissions were never requested.
        if (permissionHelper != null)
            permissionHelper.onResume();
        MeetingSessionManager.getInstance().resumeFromBackground();
    }

}
