/*
 * Collects a red-packet message, up to nine uploaded images, a packet type, amount, count, scope,
 * an optional password and a show-my-location choice, validates them, and hands them to
 * PayTypeActivity in a Bundle. Picked images are compressed and uploaded one request per file.
 * Each successful upload is added both to the image grid and to uploadFileDatas. Location updates
 * come from a LocationManager listener registered in onCreate and unregistered in onDestroy, and
 * the scope returns from SelectScopeInMapActivity through onActivityResult. On pay success a
 * "send_red_packet" event is posted on EventBus and the screen closes.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.SinglePicker;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.http.upload.HandlerCallback;
import com.cclong.cc.common.http.upload.UploadRequest;
import com.cclong.cc.common.utils.ScreenUtils;
import com.cclong.cc.common.view.NoScrollRecyclerView;
import com.cclong.cc.common.view.dialog.alert.DialogHelper;
import com.cclong.cc.common.view.dialog.popup.SourcePopupWindow;
import com.cclong.cc.common.view.recyclerview.SpaceItemDecoration;
import com.cclong.cc.listener.ItemChildClickListener;
import com.cclong.cc.listener.OnDialogListener;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.UploadFileBean;
import com.ralvebex.tech.config.AppConstants;
import com.ralvebex.tech.enums.SymbolEnum;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.manager.camera.CameraManager;
import com.ralvebex.tech.manager.data.Data;
import com.ralvebex.tech.manager.data.DataManager;
import com.ralvebex.tech.manager.data.LocalData;
import com.ralvebex.tech.manager.location.LocationManager;
import com.ralvebex.tech.manager.location.MapLocation;
import com.ralvebex.tech.manager.pay.PayManager;
import com.ralvebex.tech.manager.pay.PayWechatBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.AdImageAdapter;
import com.ralvebex.tech.ui.adapter.delegate.ImageMultiTypeDelegate;
import com.ralvebex.tech.ui.dialog.InputDialog;
import com.ralvebex.tech.ui.dialog.MessageDialog;
import com.ralvebex.tech.ui.views.widget.ItemCardView;
import com.ralvebex.tech.ui.views.widget.ItemEditCardView;
import com.ralvebex.tech.utils.BitmapUtils;
import com.ralvebex.tech.utils.CacheUtils;
import com.ralvebex.tech.utils.ClickUtils;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.IntentUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four callback interfaces so that the upload client, the image-source popup, the
 * location manager and the pay manager can all report back to this one activity.
 */
public class SendRedPacketActivity extends BaseActivity implements UploadRequest.UploadListener,
        SourcePopupWindow.OnSourceSelectListener, LocationManager.LocationListener, PayManager.PayListener {
    /**
     * Dialog action tag that InputDialog passes to onDialogAction when a password is confirmed.
     */
    private static final int SET_PASS_ACTION = 1;
    /**
     * Request code matched in onResponse to route a pay-order reply into payWithWechat.
     */
    private static final int REQUEST_PAY_WECHAT = 0X002;

    @Bind(R.id.saySomeThing)
    EditText mSaySomeThing;
    /**
     * Upload results in the order they succeeded. sendRedPacket requires at least one, and the
     * whole list is sent as a Serializable extra.
     */
    private List<UploadFileBean.UploadFileData> uploadFileDatas = new ArrayList<>();

    @Bind(R.id.imageList)
    NoScrollRecyclerView mImageList;
    /**
     * Adapter whose data holds image URLs plus, while fewer than nine images are shown, a trailing
     * "ADD" placeholder item.
     */
    private AdImageAdapter imageAdapter;
    private SourcePopupWindow popupWindow;
    @Bind(R.id.packetType)
    ItemCardView mPacketType;
    @Bind(R.id.packetAmount)
    ItemEditCardView mPacketAmount;
    @Bind(R.id.packetCount)
    ItemEditCardView mPacketCount;
    @Bind(R.id.locationAndScope)
    ItemCardView mLocationAndScope;
    @Bind(R.id.isEncrypt)
    TextView mIsEncrypt;
    @Bind(R.id.packetPassTips)
    TextView mPacketPassTips;
    @Bind(R.id.currentLocation)
    TextView mCurrentLocation;
    @Bind(R.id.packetPass)
    TextView mPacketPass;
    @Bind(R.id.alterPass)
    TextView mAlterPass;
    @Bind(R.id.showLocationIcon)
    ImageView mShowLocationIcon;
    @Bind(R.id.showMyLocation)
    RelativeLayout mShowMyLocation;
    @Bind(R.id.broughtInPacket)
    TextView mBroughtInPacket;
    @Bind(R.id.packetTypeTips)
    TextView mPacketTypeTips;

    /**
     * Created in onCreate and released in onDestroy.
     */
    private PayManager payManager;

    //选择的范围
    private Data packetScope;
    /**
     * The chosen packet type entry. Its value "1" selects the first tips text, and any other value
     * selects the second.
     */
    private Data packetType;

    /**
     * Plain launcher with no extras; everything the screen needs is read or set up in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SendRedPacketActivity.class);
        context.startActivity(intent);
    }

    /**
     * The layout must be set before ButterKnife.bind, or the required-view lookups fail. Defaults
     * take the first entry of each local data list, so each list must be non-empty, or get(0)
     * throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendredpacket);
        ButterKnife.bind(this);
        //title
        initTitleBar();
        //init
        initImageList();
        //设置默认的值
        packetScope = DataManager.getDataList(this, LocalData.DataType.PACKET_SCOPE).get(0);
        packetType = DataManager.getDataList(this, LocalData.DataType.PACKET_TYPE).get(0);
        // Writes the defaults into their rows before any user choice, so both rows are filled on
        // first display.
        refreshScopeView();
        refreshPacketTypeView();
        //bind pay interface.
        initPayManager();
        //default show location
        mShowLocationIcon.setSelected(true);
        //get location
        LocationManager.getInstance(this).register(this);
    }

    /**
     * Passes this activity as both the context and the PayListener, so onPaySuccess and
     * onPayFailure arrive here.
     */
    private void initPayManager() {
        payManager = new PayManager(this, this);
    }

    private void refreshPacketTypeView() {
        if (packetType != null) {
            mPacketType.setRightText(packetType.getText());
            mPacketTypeTips.setText(TextUtils.equals(packetType.getValue(), "1") ? "适合广告用户以及小微商家推广产品" : "适合长期持有，具有巨大可持续升值空间的特性");
        }
    }

    /**
     * Any failed request, pay order included, shows a generic error dialog instead of the server
     * message.
     */
    @Override
    protected void onRequestFailed(int requestCode, Response response) {
        DialogUtils.showErrorDialog(SendRedPacketActivity.this);
    }

    /**
     * Sets up a four-column grid and seeds it with the "ADD" placeholder, so the grid starts with
     * one tappable item.
     */
    private void initImageList() {
        final int spanCount = 4;
        mImageList.setLayoutManager(new GridLayoutManager(this, spanCount));
        mImageList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_5)));
        imageAdapter = new AdImageAdapter(null);
        ImageMultiTypeDelegate delegate = new ImageMultiTypeDelegate();
        imageAdapter.setMultiTypeDelegate(delegate);
        mImageList.setAdapter(imageAdapter);
        imageAdapter.addData("ADD");
        imageAdapter.setOnItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.icon:
                        // Tapping an image opens the previewer. When the placeholder is present it
                        // is the last item, so subList(0, count - 1) removes it. For example, with
                        // 3 images plus ADD the previewer gets 3 URLs and the tapped position
                        // still lines up.
                        if (imageAdapter.getData() == null) {
                            return;
                        }
                        if (imageAdapter.getData().contains("ADD")) {
                            List<String> arr = imageAdapter.getData().subList(0, imageAdapter.getItemCount() - 1);
                            PictrueDisplayerActivity.start(SendRedPacketActivity.this, new ArrayList<>(arr), position);
                        } else {
                            PictrueDisplayerActivity.start(SendRedPacketActivity.this, new ArrayList<>(imageAdapter.getData()), position);
                        }
                        break;
                    // The delete button removes the item at this adapter position from the grid
                    // and, if any exist, the upload record at the same index.
                    case R.id.delete:
                        removeImage(position);
                        break;
                    // Any other child view, which is the ADD placeholder, starts the permission
                    // check and then the image picker.
                    default:
                        checkPermissionAndPickImage();
                        break;
                }
            }
        });
    }

    /**
     * Asks for storage and camera together. The request emits a single Boolean that is true only
     * when both are granted. Errors and completion are ignored.
     */
    private void checkPermissionAndPickImage() {
        new RxPermissions(this).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                onPermissionResult(granted);
            }

            private void onPermissionResult(Boolean granted) {
                // When permission is denied, a confirm dialog offers to open the app's system
                // settings page; cancelling does nothing. Exceptions from showing the dialog are
                // only printed.
                if (granted) {
                    showImageSourcePopup();
                } else {
                    try {
                        DialogHelper.showConfirmDialog(SendRedPacketActivity.this, getString(R.string.app_name) + "需要对应的权限", getString(R.string.to_setting),
                                getString(R.string.suanle), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = IntentUtils.getAppSettingsIntent(SendRedPacketActivity.this);
                                        SendRedPacketActivity.this.startActivity(intent);
                                    }
                                }, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Creates the source popup once and reuses it on later taps. It spans the screen width and is
     * shown at the bottom of the decor view, and its choice returns in onSourceSelected.
     */
    private void showImageSourcePopup() {
        if (popupWindow == null) {
            popupWindow = new SourcePopupWindow(SendRedPacketActivity.this, ScreenUtils.getScreenWidth(SendRedPacketActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnSourceSelectListener(this);
        }
        popupWindow.setHeaderView(null);
        popupWindow.showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 2);
    }

    /**
     * Full state is 9 images with no placeholder. Re-adding "ADD" at the end first keeps the
     * trailing placeholder rule after the removal: for example, 9 images become 8 images plus ADD.
     * Positions before the end are not shifted, so position still names the tapped image.
     */
    private void removeImage(int position) {
        if (imageAdapter.getItemCount() == 9 && !imageAdapter.getData().contains("ADD")) {
            imageAdapter.addData("ADD");
        }
        imageAdapter.remove(position);
        if (uploadFileDatas != null && !uploadFileDatas.isEmpty()) {
            uploadFileDatas.remove(position);
        }
    }

    /**
     * The right-hand title button opens the packet record list. Repeat clicks are suppressed for
     * 2000 ms.
     */
    private void initTitleBar() {
        setTitleText(R.string.title_send_red_packet);
        setLeftIcon(R.mipmap.icon_back);
        setRightButton(R.string.red_packet_record, getResources().getColor(R.color.color_ff4545), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeatClick(v, 2000L);
                HBListActivity.start(SendRedPacketActivity.this);
            }
        });
    }

    /**
     * ButterKnife routes all seven ids here, through the binder's debounced listeners.
     */
    @OnClick({R.id.packetType, R.id.locationAndScope, R.id.isEncrypt, R.id.packetPassTips, R.id.alterPass, R.id.showMyLocation, R.id.broughtInPacket})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.packetType:
                showPacketTypePicker();
                break;
            case R.id.locationAndScope:
                ClickUtils.preventRepeatClick(view, 2000L);
                // 0X067 is the request code that onActivityResult matches to read the chosen scope
                // back.
                SelectScopeInMapActivity.startForResult(this, 0X067);
                break;
            case R.id.isEncrypt:
                // Turning encryption on always goes through the password dialog, and the selected
                // state is set only when a password is confirmed. Turning it off clears the
                // password, hides the change link and flips selected back to false.
                if (!mIsEncrypt.isSelected()) {
                    showPassSettingDialog();
                } else {
                    mIsEncrypt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_check_normal, 0, 0, 0);
                    mPacketPass.setText("");
                    mAlterPass.setVisibility(View.GONE);
                    mIsEncrypt.setSelected(!mIsEncrypt.isSelected());
                }
                break;
            case R.id.packetPassTips:
                ClickUtils.preventRepeatClick(view, 2000L);
                showPassRuleDialog();
                break;
            case R.id.alterPass:
                ClickUtils.preventRepeatClick(view, 2000L);
                showPassSettingDialog();
                break;
            case R.id.showMyLocation:
                // The icon image and its selected flag are toggled together. sendRedPacket and
                // refreshLocationView read only the selected flag.
                if (mShowLocationIcon.isSelected()) {
                    mShowLocationIcon.setImageResource(R.mipmap.icon_check_normal);
                } else {
                    mShowLocationIcon.setImageResource(R.mipmap.icon_check_light);
                }
                mShowLocationIcon.setSelected(!mShowLocationIcon.isSelected());
                break;
            // Validation and hand-off to the payment screen.
            case R.id.broughtInPacket: {
                sendRedPacket(view);
            }
            break;
        }
    }

    /**
     * 提示规则
     */
    private void showPassRuleDialog() {
        // Information dialog at three quarters of the screen width. An empty negative label leaves
        // only the confirm button.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("密码红包规则");
        dialog.setMessageText(getString(R.string.pass_rule));
        dialog.setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("", null);
        dialog.showWithWidth(ScreenUtils.getScreenWidth(this) * 3 / 4);
    }

    /**
     * 设置密码
     */
    private void showPassSettingDialog() {
        // Used both for first setup and for changing the password. A confirmed non-null string is
        // shown in mPacketPass, reveals the change link and marks encryption as selected with the
        // checked icon.
        final InputDialog dialog = new InputDialog(this);
        dialog
                .setTitleText("设置红包密码")
                .setMessageText("该密码用于开启本红包")
                .setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onDialogAction(int tag, Object data) {
                        switch (tag) {
                            case SET_PASS_ACTION:
                                dialog.close();
                                if (data != null) {
                                    String pass = (String) data;
                                    if (mAlterPass.getVisibility() != View.VISIBLE) {
                                        mAlterPass.setVisibility(View.VISIBLE);
                                    }
                                    mPacketPass.setText(pass);
                                    mIsEncrypt.setSelected(true);
                                    mIsEncrypt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_check_light, 0, 0, 0);
                                }
                                break;
                        }
                    }
                })
                .showWithWidth(ScreenUtils.getScreenWidth(this) * 3 / 4);
    }

    /**
     * 发送红包
     */
    private void sendRedPacket(View view) {
        // Checks run in a fixed order, and the first failing check shows a toast and stops:
        // message, images, type, amount, count, count against amount, scope, location. Only when
        // all pass is the pay screen started.
        String message = mSaySomeThing.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            showToast("随便说点什么吧");
        } else if (uploadFileDatas.isEmpty()) {
            showToast("请选择至少一张图片");
        } else if (packetType == null) {
            showToast("请选择发送红包的类型");
        } else {
            //验证红包金额
            String totalAmount = mPacketAmount.getRightText();
            // The amount and count texts must parse as numbers, or parseDouble throws before any
            // toast.
            if (TextUtils.isEmpty(totalAmount)) {
                showToast("请输入红包金额");
            } else if (Double.parseDouble(totalAmount) < 0.01) {
                showToast("红包最小金额为0.01元");
            } else {
                //验证红包个数
                String count = mPacketCount.getRightText();
                if (TextUtils.isEmpty(count)) {
                    showToast("请输入红包个数");
                } else if (Double.parseDouble(count) < 1) {
                    showToast("红包最小个数为1个");
                } else {
                    double amount = Double.parseDouble(totalAmount);
                    // Casting to long drops any fraction, so "3.9" counts as 3.
                    long number = (long) Double.parseDouble(count);
                    // The count is capped so that each packet can get at least 0.01. For example,
                    // an amount of 0.50 gives 0.50 / 0.01 = 50, so up to 50 packets pass and 51 is
                    // rejected.
                    long maxNumber = (long) Math.floor((int) (amount / 0.01f));
                    //最少抢到0.01
                    if (number > maxNumber) {
                        showToast("最小红包金额为0.01元,红包数超上限");
                    } else {
                        //验证范围
                        if (packetScope == null) {
                            showToast("请选择红包发送的范围");
                        } else {
                            //验证定位
                            MapLocation location = (MapLocation) CacheUtils.read(this, "key_maplocaotion");
                            if (location == null) {
                                location = LocationManager.getInstance(SendRedPacketActivity.this).getLocation();
                            }
                            if (location == null && !LocationManager.getInstance(SendRedPacketActivity.this).hasLocation()) {
                                showToast("没有获取到您的定位");
                            } else {
                                // Repeat clicks are suppressed for 2000 ms once validation passes,
                                // so the pay screen is not opened twice.
                                ClickUtils.preventRepeatClick(view, 2000L);
                                String password = mPacketPass.getText().toString();
                                boolean showMyLocation = mShowLocationIcon.isSelected();
                                //needer param pay type
                                Intent intent = new Intent(SendRedPacketActivity.this, PayTypeActivity.class);
                                // The bundle carries the raw count and amount strings as typed,
                                // plus fixed type codes and the location fields as strings.
                                Bundle bundle = new Bundle();
                                bundle.putString("pay_type", "1");
                                bundle.putString("count", count);
                                bundle.putString("password", password);
                                bundle.putString("message", message);
                                // The scope value is sent both as an int radius and as the region
                                // type string, so it must parse as an integer, or parseInt throws.
                                bundle.putInt("rad", Integer.parseInt(packetScope.getValue()));
                                bundle.putString("regionType", packetScope.getValue());
                                bundle.putString("sendType", "2");
                                bundle.putBoolean("showPosition", showMyLocation);
                                bundle.putString("totalAmount", totalAmount);
                                bundle.putString("type", "2");
                                bundle.putString("street", location.getStreet());
                                bundle.putString("district", location.getDistrict());
                                bundle.putString("city", location.getCity());
                                bundle.putString("province", location.getProvince());
                                bundle.putString("country", location.getCountry());
                                bundle.putString("longitude", String.valueOf(location.getLongitude()));
                                bundle.putString("latitude", String.valueOf(location.getLatitude()));
                                bundle.putString("district", location.getDistrict());
                                bundle.putSerializable("mUploadFileDatas", (Serializable) uploadFileDatas);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * 选择红包类型
     */
    private void showPacketTypePicker() {
        // The picker lists the texts of the packet type data. The picked position indexes the same
        // list again, so texts and entries stay aligned as long as the list order is stable.
        SinglePicker<String> picker = new SinglePicker<String>(SendRedPacketActivity.this,
                DataManager.getTexts(DataManager.getDataList(this, LocalData.DataType.PACKET_TYPE)));
        // 选择器配色
        picker.setTopBackgroundColor(getResources().getColor(R.color.white));
        picker.setTopLineColor(getResources().getColor(R.color.color_e));
        picker.setDividerColor(getResources().getColor(R.color.color_e5));
        picker.setCancelTextColor(getResources().getColor(R.color.color_3));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_3));
        picker.setTextColor(getResources().getColor(R.color.color_3), getResources().getColor(R.color.color_9));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int position, String item) {
                packetType = DataManager.getDataList(SendRedPacketActivity.this, LocalData.DataType.PACKET_TYPE).get(position);
                refreshPacketTypeView();
            }
        });
        picker.show();
    }

    /**
     * selectItemCount is the item count minus the placeholder. For example, 3 images plus ADD is 4
     * items, so 3 images are selected and up to 6 more may be picked.
     */
    @Override
    public void onSourceSelected(int type) {
        int selectItemCount = imageAdapter.getItemCount() - 1;
        switch (type) {
            case 0:
                CameraManager.openCamera(this, 9 - selectItemCount, 5);
                break;
            case 1:
                CameraManager.openAlbum(this, 9 - selectItemCount, 5);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and album requests carry picked images (the camera's photo handed in by
        // CameraManager); 0X067 carries the scope. A null intent, as on cancel, is ignored.
        switch (requestCode) {
            case CameraManager.REQUEST_CAMERA:
            case CameraManager.REQUEST_ALBUM:
                // CameraManager.result turns the raw result into an intent that Matisse can read,
                // and null means nothing was picked.
                data = CameraManager.result(requestCode, resultCode, data);
                if (data != null) {
                    List<String> selectedImages = Matisse.obtainPathResult(data);
                    uploadImages(selectedImages);
                }
                break;
            case 0X067:
                if (data != null) {
                    // A returned scope replaces the current one even if the extra is absent. In
                    // that case packetScope becomes null, refreshScopeView leaves the row
                    // unchanged, and sendRedPacket then reports that no scope is chosen.
                    packetScope = (Data) data.getSerializableExtra(SelectScopeInMapActivity.KEY_SCOPE);
                    refreshScopeView();
                }
                break;
        }
    }

    /**
     * 更新定位
     */
    private void refreshLocationView(MapLocation mapLocation) {
        if (mShowLocationIcon.isSelected()) {
            if (mapLocation == null) {
                mCurrentLocation.setVisibility(View.GONE);
            } else {
                mCurrentLocation.setText(mapLocation.getCity() + " " + SymbolEnum.SUSPENSION_ONE_POINTS.getName() + " " + mapLocation.getDistrict());
                mCurrentLocation.setVisibility(View.VISIBLE);
            }
        } else {
            mCurrentLocation.setVisibility(View.GONE);
        }
    }

    /**
     * 更新发送范围view
     */
    private void refreshScopeView() {
        // A null scope leaves the row's previous text in place.
        if (packetScope != null) {
            mLocationAndScope.setRightText(packetScope.getText());
        }
    }

    /**
     * 上传文件
     */
    private void uploadImages(List<String> filePaths) {
        // Each path becomes its own upload request, with the session token added to the URL as a
        // query parameter. Results arrive one by one in onUploadResponse.
        if (filePaths != null) {
            //压缩图片并上传
            final String url = "qdiandian/file/upload?diandiToken=" + UserSession.getInstance(this).getToken();
            for (int i = 0; i < filePaths.size(); i++) {
                String originFile = filePaths.get(i);
                File file = null;
                // A decodable image is scaled to the app's size limits and compressed into a new
                // file in the external cache, named with the current time. A path that cannot be
                // decoded is uploaded as is.
                Bitmap bitmap = BitmapUtils.decodeBitmap(originFile, AppConstants.IMAGE_WIDTH, AppConstants.IMAGE_HEIGHT);
                if (bitmap != null) {
                    file = new File(getExternalCacheDir(), "off_service_" + System.currentTimeMillis() + ".jpg");
                    BitmapUtils.compressToFile(bitmap, file, 1000);
                } else {
                    file = new File(originFile);
                }
                // The loading indicator appears only for a file that exists. Each response hides
                // it, so with several files it is hidden after the first reply.
                if (file.exists()) {
                    showLoading();
                }
                UploadRequest.getInstance().setListener(this)
                        .upload(1, url, "file", NetApi.newParams(), file,
                                new HandlerCallback(new Handler(), 0), UploadFileBean.class);
            }
        }
    }

    /**
     * Only a successful response whose data has a non-empty URL adds to both the upload records
     * and the grid. Failures are dropped without a message.
     */
    @Override
    public void onUploadResponse(int requestCode, Response response) {
        hideLoading();
        if (response.isSuccess()) {
            UploadFileBean uploadFileBean = (UploadFileBean) response;
            if (uploadFileBean.getDatas() != null && !TextUtils.isEmpty(uploadFileBean.getDatas().getUrl())) {
                uploadFileDatas.add(uploadFileBean.getDatas());
                addImageToGrid(uploadFileBean.getDatas().getUrl());
            }
        }
    }

    /**
     * 将图片添加到九宫格
     */
    private void addImageToGrid(String url) {
        // A count of 9 means 8 images plus ADD. The placeholder is removed and the ninth image is
        // appended, leaving a full grid with nothing to add. Otherwise the image is inserted just
        // before ADD: with 2 images plus ADD it goes in at index 2.
        if (imageAdapter.getItemCount() == 9) {
            imageAdapter.remove(imageAdapter.getItemCount() - 1);
            imageAdapter.addData(url);
        } else {
            imageAdapter.addData(imageAdapter.getItemCount() - 1, url);
        }
    }

    /**
     * The loading indicator is hidden for every reply. A pay-order reply starts the in-app payment
     * on success and otherwise shows the server's error message.
     */
    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        hideLoading();
        switch (requestCode) {
            case REQUEST_PAY_WECHAT:
                if (response.isSuccess()) {
                    PayWechatBean wechatBean = (PayWechatBean) response;
                    if (wechatBean.getDatas() != null) {
                        payWithWechat(wechatBean.getDatas());
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * 微信支付
     */
    private void payWithWechat(PayWechatBean.PayWechatData payDatas) {
        // Does nothing when the pay manager is already released or the reply carried no data.
        if (payManager != null && payDatas != null) {
            payManager.payByWechat(payDatas);
        }
    }

    /**
     * Releases the pay manager and unregisters from location updates, matching the set-up done in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payManager != null) {
            payManager.release();
        }
        //注销定位
        LocationManager.getInstance(this).unregister(this);
    }

    /**
     * Posts the "send_red_packet" event before finishing, so that other screens are told about the
     * new packet.
     */
    @Override
    public void onPaySuccess(String orderIds) {
        EventBus.getDefault().post(new Event().setAction("send_red_packet"));
        finish();
    }

    @Override
    public void onPayFailure(String orderIds, String errCode, String payType) {

    }


    /**
     * Each location update redraws the location line, including a null location, which hides it.
     */
    @Override
    public void onLocationChanged(int type, MapLocation location) {
        refreshLocationView(location);
    }
}
