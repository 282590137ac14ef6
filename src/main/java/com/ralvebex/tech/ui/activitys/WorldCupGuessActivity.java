/*
 * Shows a list of matches, each with three odds buttons, and lets the user bet on one of them.
 * onCreate builds the list and requests the matches, and onResume requests the coin balance every
 * time the screen returns. Both answers come back through onResponse, keyed by request code.
 * Tapping an odds button on a row that takes bets fills the shared bet dialog with the pick, the
 * odds and the stored balance, and records the match and odds ids in fields. When the dialog
 * confirms, onBetConfirm posts a buy request with those ids, and a successful buy reloads the
 * balance.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CashCoinBean;
import com.ralvebex.tech.beans.Match;
import com.ralvebex.tech.beans.MatchListBean;
import com.ralvebex.tech.beans.MatchMesBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.fragments.home.XiaZhuDialogFragment;
import com.ralvebex.tech.utils.ClickUtils;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;
import com.ralvebex.tech.utils.StatusBarUtils;
import com.ralvebex.tech.utils.image.ImageLoader;
import com.ralvebex.tech.utils.listener.dialog.BetCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 世界杯竞猜Activity
 */

public class WorldCupGuessActivity extends BaseActivity implements View.OnClickListener ,BetCallback {
    /**
     * Filled by initViews, so onCreate must call initViews before it sets the layout manager and
     * adapter on this view.
     */
    RecyclerView worldCupLayout;
    private RecyclerView.Adapter<MatchViewHolder> adapter;
    private TextView showTextView;
    /**
     * Backing list for the adapter: handleMatchData appends to it, and getItemCount and bindItem
     * read it.
     */
    private List<Match>matches=new ArrayList<>();
    /**
     * These request codes route each network answer to its own case in onResponse.
     */
    private static final int REQUEST_MATCH_LIST =3;
    private static final int REQUEST_ACCOUNT = 1;
    private static final int REQUEST_BUY = 5;
    /**
     * Set by the most recently tapped odds button and read later by onBetConfirm when the dialog
     * confirms.
     */
    private String oddsId,matchId;//matchId:比赛id ,oddsId 赔率id
    /**
     * Balance text handed to the bet dialog; it stays null until the first successful account
     * response.
     */
    private String coinCount;
    private XiaZhuDialogFragment betDialog;
    public static final String DIALOG_TAG = "USER_MATCH_DIALOG";
    /**
     * Shared by all rows: each bindMatchItem call overwrites it from that row's status before it
     * decides on listeners.
     */
    boolean canBet=false;//给赔率设的点击事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worldcup_guess);
        ButterKnife.bind(this);
        Log.e("+++++++","jinlaile2");
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_light));
        findViewById(R.id.topbar).setBackgroundResource(R.color.color_light);
        showTextView= findViewById(R.id.wg_show);
        initViews();
        worldCupLayout.setLayoutManager(new LinearLayoutManager(this));
        // The adapter hands row creation and binding to the activity's methods and takes its row
        // count from matches.
        worldCupLayout.setAdapter(adapter = new RecyclerView.Adapter<MatchViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull MatchViewHolder holder, int position) {
                bindItem(holder, position);
            }

            @NonNull
            @Override
            public MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createItemViewHolder(parent, viewType);
            }

            @Override
            public int getItemCount() {
                return matches.size();
            }
        });
        loadMatches();//接口,获取比赛和赔率数据并赋值
        // One dialog instance is reused for every bet, and registering this activity as its
        // listener routes each confirmation to onBetConfirm.
        betDialog =new XiaZhuDialogFragment();
        betDialog.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every return to the screen, a balance changed elsewhere is picked
        // up before the next bet.
        loadCoinBalance();//刷新现金币余额
    }

    private void loadCoinBalance() {
        // The answer arrives in onResponse under REQUEST_ACCOUNT and is passed to updateCoin.
        sendRequest(REQUEST_ACCOUNT, NetApi.createRequest("qdiandian/account/myAccount", NetApi.newParams(), CashCoinBean.class));
    }

    @Override
    public void onBetConfirm(String userRed) {
        // userRed from the dialog is sent unchanged as red_count, together with the ids stored by
        // the last odds tap.
        placeBet(matchId,oddsId,userRed);//确定购买
    }
    //初始化视图对象
    private void initViews(){
        worldCupLayout=findViewById(R.id.world_cup_layout);
        findViewById(R.id.match_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回按钮
                finish();
            }
        });
        findViewById(R.id.match_button_right).setOnClickListener(new View.OnClickListener() {//竞猜记录按钮
            @Override
            public void onClick(View v) {
                ClickUtils.preventRepeatClick(v, 2000L);
                MatchRecordActivity.start(WorldCupGuessActivity.this);
            }
        });
    }
    //购买
    private void placeBet(String mId,String oId,String userRed){
        Map<String, String> params = NetApi.newParams();
        // String.valueOf turns a null id into the text "null" instead of throwing.
        params.put("match_id", String.valueOf(mId));
        params.put("odds_id", String.valueOf(oId));
        params.put("red_count", String.valueOf(userRed));
        // The answer arrives in onResponse under REQUEST_BUY.
        postRequest(REQUEST_BUY, NetApi.createRequest("qdiandian/match/buy", params, MatchMesBean.class));
    }

    //绑定数据
    private void bindMatchItem(MatchViewHolder holder, Match match){
        // Status 1 takes bets and shows the date and time. Status 2 closes betting, and status 3
        // shows the final score; both give the odds buttons a grey background. Any other status
        // leaves the icon, colours and texts as the recycled row had them.
        if (match.getStatus()==1){
            holder.statusIcon.setImageResource(R.mipmap.jingcaiing);
            holder.oddsOne.setBackgroundResource(R.color.color_eadead);
            holder.oddsTwo.setBackgroundResource(R.color.color_eadead);
            holder.oddsThree.setBackgroundResource(R.color.color_eadead);
            holder.matchScore.setTextSize(12);
            holder.matchScore.setText(match.getDate_time()+" "+match.getRact_time());
            canBet=true;
        }
        else if (match.getStatus()==2){
            holder.statusIcon.setImageResource(R.mipmap.jiezhitouzhu);
            holder.oddsOne.setBackgroundResource(R.color.listview_divider_color);
            holder.oddsTwo.setBackgroundResource(R.color.listview_divider_color);
            holder.oddsThree.setBackgroundResource(R.color.listview_divider_color);
            holder.matchScore.setTextSize(12);
            holder.matchScore.setText(match.getDate_time()+" "+match.getRact_time());
            canBet=false;
        }
        else if (match.getStatus()==3){
            holder.statusIcon.setImageResource(R.mipmap.kaijianged);
            holder.oddsOne.setBackgroundResource(R.color.listview_divider_color);
            holder.oddsTwo.setBackgroundResource(R.color.listview_divider_color);
            holder.oddsThree.setBackgroundResource(R.color.listview_divider_color);
            holder.matchScore.setText(match.getMain_score()+" : "+match.getNegative_score());
            canBet=false;
        }
        // Click listeners are attached only when canBet is true after the status checks above, and
        // taken off a recycled row that no longer takes bets.
        if (canBet){
            // Each listener captures this row's match, so a later rebind replaces it with the new
            // item's data. Odds index 0, 1 and 2 map to win, draw and loss (胜, 平, 败) in the result
            // text.
            holder.oddsOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String result=(match.getMain_victory()+" 胜 "+match.getMain_negative());
                        // openBetDialog reads coinCount at tap time, so the dialog shows the
                        // balance from the latest account response.
                        openBetDialog(result, match.getMatchOdds().get(0).getOdds()+"");
                        betDialog.show(getFragmentManager(), DIALOG_TAG);
                        // These ids stay in fields until the dialog confirms, when onBetConfirm
                        // sends them.
                        matchId=match.getMatchOdds().get(0).getMatch_id()+"";
                        oddsId=match.getMatchOdds().get(0).getId()+"";
                }
            });
            holder.oddsTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String result=(match.getMain_victory()+" 平 "+match.getMain_negative());
                        openBetDialog(result, match.getMatchOdds().get(1).getOdds()+"");
                        betDialog.show(getFragmentManager(), DIALOG_TAG);
                        matchId=match.getMatchOdds().get(1).getMatch_id()+"";
                        oddsId=match.getMatchOdds().get(1).getId()+"";
                }
            });
            holder.oddsThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String result=(match.getMain_victory()+" 败 "+match.getMain_negative());
                        openBetDialog(result, match.getMatchOdds().get(2).getOdds()+"");
                        betDialog.show(getFragmentManager(), DIALOG_TAG);
                        matchId=match.getMatchOdds().get(2).getMatch_id()+"";
                        oddsId=match.getMatchOdds().get(2).getId()+"";
                }
            });
        } else {
            holder.oddsOne.setOnClickListener(null);
            holder.oddsTwo.setOnClickListener(null);
            holder.oddsThree.setOnClickListener(null);
        }
        ImageLoader.load(holder.victoryIcon,match.getVictory_icon());
        ImageLoader.load(holder.negativeIcon,match.getNegative_icon());
        holder.mainName.setText(match.getMain_victory());
        holder.negativeName.setText(match.getMain_negative());
        // Each button shows the odds name followed by its value, so every match must carry at
        // least three odds entries for get(2) to succeed.
        holder.oddsOne.setText(match.getMatchOdds().get(0).getOdds_name()+match.getMatchOdds().get(0).getOdds());
        holder.oddsTwo.setText(match.getMatchOdds().get(1).getOdds_name()+match.getMatchOdds().get(1).getOdds());
        holder.oddsThree.setText(match.getMatchOdds().get(2).getOdds_name()+match.getMatchOdds().get(2).getOdds());

    }

    public MatchViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because the layout is inflated with a null parent, the RecyclerView does not apply the
        // row root's layout_ attributes.
        View view = View.inflate(this, R.layout.item_worldcup_list, null);
        MatchViewHolder holder = new MatchViewHolder(view);
        return holder;
    }

    public void bindItem(@NonNull MatchViewHolder holder, int position) {
        // position indexes matches directly, so the list and the adapter must be kept in step
        // through notifyDataSetChanged.
        bindMatchItem(holder, matches.get(position));
    }

    /**
     * Looks up each row view by id once, so that binding only has to set values.
     */
    class MatchViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;                     //状态图标
        TextView matchScore,amount;               //比分，投注币
        SimpleDraweeView victoryIcon,negativeIcon;//主队、客队的图标
        TextView mainName,negativeName;           //主队、客队的名字
        TextView oddsOne,oddsTwo,oddsThree;       //赔率按钮

        public MatchViewHolder(View itemView) {
            super(itemView);
            statusIcon=itemView.findViewById(R.id.image_status);
            matchScore=itemView.findViewById(R.id.match_score);
            amount=itemView.findViewById(R.id.amount);
            victoryIcon=itemView.findViewById(R.id.match_main);
            negativeIcon=itemView.findViewById(R.id.match_neg);
            mainName=itemView.findViewById(R.id.name_main);
            negativeName=itemView.findViewById(R.id.name_neg);
            oddsOne=itemView.findViewById(R.id.match01);
            oddsTwo=itemView.findViewById(R.id.match02);
            oddsThree=itemView.findViewById(R.id.match03);
            ButterKnife.bind(this, itemView);
        }
    }
    @Override
    protected void onRequestFailed(int requestCode, Response error) {
        // This only hides the loading indicator; no message or retry is shown on a failed request.
        DialogUtils.hideLoading(this);
    }
    //传递投注窗口参数
    public void openBetDialog(String result, String odds){
        // This must run before show, so the dialog opens with the current pick, odds and balance
        // under the keys result, odds and mCoin.
        Bundle bundle = new Bundle();
        bundle.putString("result",result);
        bundle.putString("odds",odds);
        bundle.putString("mCoin",coinCount);
        betDialog.bindArguments(betDialog, bundle);
    }
    private void loadMatches() {
        // The answer arrives under REQUEST_MATCH_LIST, and a failure other than no-data offers a
        // retry that calls this method again.
        sendRequest(REQUEST_MATCH_LIST, NetApi.createRequest("qdiandian/match/querybyDateTime", NetApi.newParams(), MatchListBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // The loading indicator is hidden before the switch, so it closes for every request code.
        dismissLoading();
        switch(requestCode) {
            case REQUEST_ACCOUNT:
                if (response.isSuccess()) {
                    // The cast holds because the account request was created with
                    // CashCoinBean.class.
                    updateCoin(((CashCoinBean) response).getDatas());
                } else {
                    showToast(response.getErrorMessage());
                    // Passing null keeps the previous coinCount.
                    updateCoin(null);
                }
                break;
            case REQUEST_MATCH_LIST:
                if (response.isSuccess()) {
                    MatchListBean bean = (MatchListBean) response;
                    if(bean.getDatas()!= null){
                        // The comparison is always true inside this case.
                        handleMatchData(bean.getDatas(), requestCode == REQUEST_MATCH_LIST);
                    }else{
                        ErrorViewUtils.showErrorWithText(this, response, "暂无竞猜比赛~~~敬请期待！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                } else {
                    if (response.hasNoData()) {
                        ErrorViewUtils.showErrorWithText(this, response, "暂无竞猜比赛~~~敬请期待！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        // This break skips notifyDataSetChanged, since no rows were added.
                        break;
                    } else {
                        showErrorWithRetry(response);
                    }
                }
                // Runs after a success or a retryable failure, so the list redraws from matches.
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_BUY:
                    if(response!= null){
                        // Both branches show the server message as a short toast; a bet taken
                        // reloads the balance the next bet dialog shows.
                        if(response.code.equals("0")){
                            Toast.makeText(this,response.msg,Toast.LENGTH_SHORT).show();
                            loadCoinBalance();
                        }else{
                            Toast.makeText(this,response.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                break;
        }
    }

    private void updateCoin(CashCoinBean.CashCoin data) {
        if (data != null) {
            // Math.abs stores only the magnitude: an integer coin of -50 is stored as "50".
            coinCount = String.valueOf(Math.abs(data.coin));
        }
    }

    private void showErrorWithRetry(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMatches();
            }
        });
    }

    @Override
    @OnClick(R.id.button_left)
    public void onClick(View v) {
        // Only button_left is handled here; the generated ViewBinder routes it to this method
        // through @OnClick.
        switch (v.getId()){
            case R.id.button_left:
                finish();
                break;
        }
    }
    private void handleMatchData(MatchListBean.MatchListData response,boolean refresh) {
        try {
            // Appends rather than replaces, so each successful response adds its entries; a null
            // or empty list adds nothing.
            if (response.getList() != null && response.getList().size() > 0) {
                matches.addAll(response.getList());
            }
            // The empty view is chosen from the whole accumulated list, not just from this
            // response.
            if (matches.isEmpty()) {
                showEmptyView("暂无竞猜比赛~~~敬请期待！");
            } else {
                showContentView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        // No extras are needed, because the screen loads its own data in onCreate and onResume.
        Intent intent = new Intent(context, WorldCupGuessActivity.class);
        context.startActivity(intent);
    }
}
