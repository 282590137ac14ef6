/*
 * Runs the app's main screen, where a radio group picks one of several tab fragments.
 * switchFragment shows the chosen fragment in fl_content with a show/hide transaction, so
 * fragments that are already added stay attached while hidden. The current tab index is saved
 * under "position" and restored on recreation. Red packet rain updates arrive from EventBus, and
 * onEventMain turns the server and start times into a countdown and a task posted on the meteor
 * surface. startMeteorShower captures the home fragment's top bar and map before the animation
 * starts, and resetMeteorShower cancels the tasks and hides the surface on pause, destroy, a new
 * rain id or an update without data.
 */
package com.ralvebex.tech.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.base.BaseFragment;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.LogUtils;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.RedPacketRainData;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.ui.dialog.RedPacketDialog;
import com.ralvebex.tech.ui.fragments.home.HBCircleFragment;
import com.ralvebex.tech.ui.fragments.home.LookFragment;
import com.ralvebex.tech.ui.fragments.home.NewsFragment;
import com.ralvebex.tech.ui.fragments.home.PersonalFragment;
import com.ralvebex.tech.ui.fragments.home.SquareFragment;
import com.ralvebex.tech.ui.views.widget.redpack.MeteorShowerSurface;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    String TAG = getClass().getSimpleName();
    @Bind(R.id.send_red_pack)
    TextView mSendRedPacket;
    /**
     * Tab indexes; they double as the saved position and as the order that sets the slide
     * direction in createTransaction.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_LOOK = 1;
    private static final int TAB_PERSONAL = 2;
    private static final int TAB_SQUARE = 3;
    private static final int TAB_OTHER = 4;
    /**
     * Index of the tab whose fragment is shown; it changes only in switchFragment, after that
     * method's transaction is committed.
     */
    private int currentPosition;
    /**
     * Fragment currently visible, or null before the first switch; it is compared by reference so
     * that reselecting the same tab does nothing.
     */
    private Fragment currentFragment;
    /**
     * Time in ms of the last back press that showed the exit toast.
     */
    private long lastBackPressTime;
    RadioButton homeTab;
    @Bind(R.id.rb_personal)
    RadioButton mRbPersonal;
    @Bind(R.id.rb_look)
    RadioButton mRbLook;
    @Bind(R.id.rg_main)
    RadioGroup mRgMain;
    /**
     * Cached tab fragments, created in initFragments and reused so that each tab keeps one
     * instance.
     */
    private HBCircleFragment homeFragment;
    private LookFragment lookFragment;
    private PersonalFragment personalFragment;
    private NewsFragment newsFragment;
    private SquareFragment squareFragment;
    @Bind(R.id.hasNewMsg)
    ImageView mHasNewMsg;
    @Bind(R.id.tab_square)
    RadioButton mSquare;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that initFragments below shows the saved tab's fragment; the
            // matching button is checked later, in onRestoreInstanceState.
            currentPosition = savedInstanceState.getInt("position", TAB_HOME);
        }
        setContentView(R.layout.activity_main);

        homeTab = findViewById(R.id.rb_home);
        // Checked while no listener is attached yet, so this does not call onCheckedChanged or
        // switch fragments.
        homeTab.setChecked(true);

        // Must run before mRgMain and the other bound fields are used below. Registering with
        // EventBus lets onEventMain receive rain updates until onDestroy unregisters.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mRgMain.setOnCheckedChangeListener(this);

        findViewById(R.id.Iv_home_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first click and reused; later clicks only show it
                // again.
                if (redPacketDialog == null) {
                    redPacketDialog = new RedPacketDialog(MainActivity.this);
                    redPacketDialog.setOnSendClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the send screen and closes the dialog; the other two options
                            // only show a toast.
                            SendRedPacketActivity.start(MainActivity.this);
                            redPacketDialog.dismiss();
                        }
                    });
                    redPacketDialog.setOnSecondOptionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MainActivity.this, "正在打磨中，敬请期待~", Toast.LENGTH_SHORT).show();
                        }
                    });
                    redPacketDialog.setOnThirdOptionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MainActivity.this, "正在打磨中，敬请期待~", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                redPacketDialog.show();
            }
        });
        mSendRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        initFragments();
        // Asks Bugly's Beta module for an upgrade check each time the activity is created.
        Beta.checkUpgrade(false, false);
    }

    @Override
    protected void onRequestFailed(int requestCode, Response response) {

    }

    private RedPacketDialog redPacketDialog;

    @Override
    protected void onPause() {
        super.onPause();
        // Forgetting the rain id makes the first update after resume count as a new rain. The
        // reset cancels any pending countdown tasks and hides the surface.
        redRainId = -1;
        resetMeteorShower();
    }

    /**
     * Returns without doing anything when there is nothing to rain. Callers pass as type either
     * 10, the whole seconds left before the start, or 0 once the rain has begun; duration is in
     * ms.
     */
    private void startMeteorShower(final int type, int duration, final int num, final int id) {
        if (duration <= 0 || num <= 0) {
            return;
        }
        meteorSurface.setVisibility(View.VISIBLE);
        meteorSurface.setRedId(id);
        meteorSurface.setDuration(duration).setCount(num);
        // The top bar's drawing cache and a map screenshot are handed to the surface. start is
        // called only inside the screenshot callback, so the animation waits until the map image
        // exists.
        homeFragment.topbar.buildDrawingCache();
        meteorSurface.setTitleBitmap(homeFragment.topbar.getDrawingCache());
        homeFragment.mMapView.getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                meteorSurface.setBitmap(bitmap);
                meteorSurface.start(type);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
            }
        });
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Checks the button of the saved tab, so its fragment and the checked button agree.
        currentPosition = savedInstanceState.getInt("position");
        selectTab(currentPosition);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the tab index that onCreate and onRestoreInstanceState read back.
        savedInstanceState.putInt("position", currentPosition);
    }

    /**
     * Checks the radio button for the index, and the group listener then runs onCheckedChanged,
     * which performs the switch. An index without a case, such as TAB_OTHER, changes nothing.
     */
    public void selectTab(int position) {
        switch (position) {
            case TAB_HOME:
                homeTab.setChecked(true);
                break;
            case TAB_LOOK:
                mRbLook.setChecked(true);
                break;
            case TAB_SQUARE:
                mSquare.setChecked(true);
                break;
            case TAB_PERSONAL:
                mRbPersonal.setChecked(true);
                break;
        }
    }

    /**
     * Creates every tab fragment up front, then shows the one for currentPosition. Because
     * currentFragment is still null at this point, switchFragment adds that fragment without
     * hiding anything.
     */
    private void initFragments() {
        homeFragment = HBCircleFragment.newInstance();
        personalFragment = PersonalFragment.newInstance();
        lookFragment = LookFragment.newInstance();
        newsFragment = NewsFragment.newInstance();
        squareFragment = SquareFragment.newInstance();
        Fragment needInitFragment = getFragment(currentPosition);
        switchFragment(currentPosition, needInitFragment);
    }

    /**
     * Returns the cached fragment for a tab and makes a new instance only when the cache field is
     * null. An index without a case falls back to the home fragment.
     */
    public Fragment getFragment(int position) {
        switch (position) {
            case TAB_HOME:
                return homeFragment == null ? HBCircleFragment.newInstance() : homeFragment;

            case TAB_LOOK:
                return newsFragment == null ? LookFragment.newInstance() : newsFragment;
            case TAB_SQUARE:
                return squareFragment == null ? LookFragment.newInstance() : squareFragment;

            case TAB_PERSONAL:
                return personalFragment == null ? PersonalFragment.newInstance() : personalFragment;
        }
        return homeFragment == null ? HBCircleFragment.newInstance() : homeFragment;
    }

    /**
     * Does nothing when the target is already shown. Otherwise it adds the fragment on first use,
     * or shows it if it is already added, hides the previous one, and only then records the new
     * one as current.
     */
    private void switchFragment(int position, Fragment fragment) {
        if (fragment != currentFragment) {
            // Built before currentPosition changes, because createTransaction compares the new
            // index with the old one to pick the slide direction.
            FragmentTransaction mTransaction = createTransaction(position);
            if (currentFragment == null) {
                if (fragment.isAdded()) {
                    mTransaction.show(fragment);
                } else {
                    mTransaction.add(R.id.fl_content, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    mTransaction.show(fragment).hide(currentFragment);
                } else {
                    mTransaction.add(R.id.fl_content, fragment).hide(currentFragment);
                }
            }
            // commitAllowingStateLoss lets the switch go ahead even after the state has been
            // saved, in which case the transaction is not kept in that saved state.
            mTransaction.commitAllowingStateLoss();
            currentFragment = fragment;
            currentPosition = position;
        }
    }

    /**
     * Moving to a higher index slides left, otherwise right. For example, going from TAB_HOME (0)
     * to TAB_PERSONAL (2) uses slide_left_in and slide_left_out, while going from 2 back to 0 uses
     * the right pair; an equal index also slides right.
     */
    private FragmentTransaction createTransaction(int position) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if (position > currentPosition) {
            mTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return mTransaction;
    }

    /**
     * Back must be pressed twice within 2000 ms to finish. A press at time t shows the toast and
     * stores t; a second press at t+1500 finishes, while one at t+2500 shows the toast again.
     * Returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Maps the checked button to its tab index and fragment, creating the fragment lazily when its
     * cache field is null, then hands both to switchFragment.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int position = TAB_HOME;
        BaseFragment to = null;
        switch (checkedId) {
            case R.id.rb_home:
                if (homeFragment == null) {
                    homeFragment = HBCircleFragment.newInstance();
                }
                to = homeFragment;
                break;
            case R.id.rb_look:
                position = TAB_LOOK;
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                }
                to = newsFragment;
                break;
            case R.id.rb_personal:
                position = TAB_PERSONAL;
                if (personalFragment == null) {
                    personalFragment = new PersonalFragment();
                }
                to = personalFragment;
                break;
            case R.id.tab_square:
                position = TAB_SQUARE;
                if (squareFragment == null) {
                    squareFragment = new SquareFragment();
                }
                to = squareFragment;
                break;

            default:
                break;
        }

        switchFragment(position, to);
    }

    @Bind(R.id.meteor_surface)
    MeteorShowerSurface meteorSurface;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the rain tasks still posted, e.g. from an update that came while paused.
        resetMeteorShower();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rain tasks posted on the meteor surface. A non-null field stops another task of that kind
     * from being posted for the same rain until resetMeteorShower clears it.
     */
    private Runnable meteorTask;
    private Runnable immediateTask;
    private Runnable delayedTask;

    /**
     * Handles rain updates on the thread that posts the event, which is EventBus's default mode.
     * Times are in milliseconds, and an update is ignored while the rain is already visible.
     */
    @Subscribe
    public void onEventMain(final Event event) {
        LogUtils.d(TAG, "onEventMain = " + TextUtils.equals("action_red_rain_update", event.getAction()));
        if (TextUtils.equals("action_red_rain_update", event.getAction())) {
            if (event.getData() != null) {
                LogUtils.d(TAG, "Fuck ");
                final RedPacketRainData rainData = (RedPacketRainData) event.getData();
                if (rainData != null && meteorSurface.getVisibility() != View.VISIBLE) {
                    // A different rain id cancels whatever was scheduled for the previous rain
                    // before the new one is tracked.
                    if (redRainId != rainData.getId()) {
                        resetMeteorShower();
                        this.redRainId = rainData.getId();
                    }
                    LogUtils.d(TAG, "newValue = " + rainData);

                    final long serverTime = rainData.getServerTime();
                    final long startTime = rainData.getStartTime();
                    final long duration = rainData.getDuration();
                    meteorSurface.getHandler().removeCallbacks(null);
                    // 正常倒计时
                    if (startTime + duration > serverTime) {
                        LogUtils.d(TAG, "正常倒计时 " + meteorTask);
                        // At least 10 s ahead: the home fragment shows the seconds left, and the
                        // task fires 10 s before the start. For example, start = server + 25000
                        // gives a countdown of 25 and a delay of 15000 ms, after which the shower
                        // starts with type 10.
                        if (startTime - 10 * 1000 >= serverTime) {
                            if (meteorTask == null) {
                                homeFragment.setCountdown((int) ((startTime - serverTime) / 1000));
                                meteorSurface.postDelayed(meteorTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        startMeteorShower(10, (int) rainData.getDuration(), (int) rainData.getCount(), rainData.getId());
                                    }
                                }, startTime - 10 * 1000 - serverTime);
                            }
                        } else {
                            LogUtils.d(TAG, "延迟一定时间 " + delayedTask);
                            // Less than 10 s ahead: the shower is posted at once with the whole
                            // seconds left as type, so start = server + 7000 gives type 7.
                            if (startTime - serverTime > 0 && startTime - serverTime <= 10 * 1000) {
                                if (delayedTask == null) {
                                    meteorSurface.post(
                                            delayedTask = new Runnable() {
                                                @Override
                                                public void run() {
                                                    startMeteorShower((int) (startTime - serverTime) / 1000, (int) (duration), (int) (rainData.getCount()), rainData.getId());
                                                }
                                            }
                                    );
                                }
                            } else {
                                LogUtils.d(TAG, "直接开始抢红包 " + immediateTask);
                                // Already running: only the time left is rained, and the count is
                                // scaled by the same fraction. For example, duration 20000, count
                                // 100 and a server time 5000 ms past the start give remaining
                                // 15000 and 75 packets.
                                if (startTime + duration >= serverTime) {
                                    final int remaining = (int) (startTime + duration - serverTime);
                                    if (immediateTask == null) {
                                        meteorSurface.post(
                                                immediateTask = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startMeteorShower(0, remaining, (int) (rainData.getCount() * remaining / duration), rainData.getId());
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // An update without data ends any rain that is running or scheduled.
                resetMeteorShower();
            }
        }
    }

    /**
     * Removes the posted tasks only while the surface has a Handler, that is, while it is attached
     * to a window. It then stops and hides the surface and clears the home countdown.
     */
    private void resetMeteorShower() {
        LogUtils.d(TAG, "清除 回到");
        try {
            if (meteorSurface.getHandler() != null) {
                if (meteorTask != null) {
                    meteorSurface.getHandler().removeCallbacks(meteorTask);
                }
                if (immediateTask != null) {
                    meteorSurface.getHandler().removeCallbacks(immediateTask);
                }
                if (delayedTask != null) {
                    meteorSurface.getHandler().removeCallbacks(delayedTask);
                }
                meteorSurface.stop();
                meteorSurface.setVisibility(View.GONE);
            }
            homeFragment.setCountdown(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            meteorTask = null;
            immediateTask = null;
            delayedTask = null;
        }
    }

    /**
     * Id of the rain being tracked; -1 means none, so an update carrying any other id counts as
     * new.
     */
    private int redRainId = -1;
}
