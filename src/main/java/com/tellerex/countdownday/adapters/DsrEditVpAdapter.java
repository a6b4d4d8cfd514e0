/*
 * Builds the two pages of a settings pager for one DjsInfo. Page 0 is a five-column grid of
 * background pictures. Page 1 holds the font row, the text-colour row and the blur and mask seek
 * bars. Both pages take their starting state from the DjsInfo given to the constructor, and they
 * report each user choice only through the ResultDateBack listener, which must be set before the
 * user interacts. Background entries are unlocked through a reward video, and the unlock flag is
 * kept both in memory and in SharedPreferences.
 */
package com.tellerex.countdownday.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.sheldonchen.itemdecorations.decorations.GridLayoutDivider;
import com.sheldonchen.itemdecorations.decorations.LinearLayoutDivider;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DetailBgBean;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.TTFEntity;
import com.tellerex.countdownday.google.GoogleAdUtil;
import com.tellerex.countdownday.manager.NetDataMgr;
import com.tellerex.countdownday.util.DpiUtils;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DsrEditVpAdapter extends PagerAdapter {
    /**
     * Colours offered in the colour row. An index into this array is both the row's selection and,
     * through Color.parseColor, the colour reported back.
     */
    public static final String[] TTF_TEXT_COLOR_LIST = { "#ffffff", "#000000", "#F44236", "#FF9700", "#8BC24A", "#009788", "#03A9F5", "#3F52B1", "#9C28B1", "#FF5AD3", "#FEE100" };
    private DjsInfo mDjsInfo;
    private FragmentActivity mActivity;
    private Context mContext;
    private BgGridAdapter mBgGridAdapter;
    private List<DetailBgBean.DataBean> mBgArrayList = new ArrayList<>();
    /**
     * Position in mBgArrayList of the background in use. Position 0 is the album slot.
     */
    private int select_id_bg = 0;
    /**
     * Unlock flags read by grid position. The first two entries are always true, so the album slot
     * and the first picture never need a video.
     */
    private ArrayList<Boolean> isUnlockList_bg = new ArrayList<>();
    /**
     * Starts as white. initOtherSetting recomputes select_color_index from it, so with the default
     * value the index becomes 0, the "#ffffff" entry.
     */
    private int selectColor = Color.WHITE;
    private int select_color_index = 1;
    private ResultDateBack mResultDateBack;

    public void setResultDateBack(ResultDateBack resultDateBack) {
        mResultDateBack = resultDateBack;
    }

    /**
     * getSystemPic is called for the album slot. bgPicPath carries noNeedAD true only right after
     * a reward video has unlocked that picture. downloadTTF receives the tapped font bean, and the
     * remaining methods receive the current colour string or seek bar progress.
     */
    public interface ResultDateBack {
        void getSystemPic();

        void bgPicPath(int id, String path, boolean noNeedAD);

        void textFont(String path);

        void textColor(String text);

        void blurValue(int value);

        void maskValue(int value);

        void downloadTTF(TTFEntity.TTFBean ttfBean);
    }


    /**
     * djsInfo must not be null: toString is called at once, and its background id, font, colour
     * and progress fields are read when the pages are built.
     */
    public DsrEditVpAdapter(final FragmentActivity activity, DjsInfo djsInfo) {
        mActivity = activity;
        mContext = activity;
        mDjsInfo = djsInfo;
        LogUtil.i("设置面板初始信息：" + mDjsInfo.toString());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Position 0 is the background grid, built in code. Any other position inflates the
        // settings layout; with getCount fixed at 2, that is only position 1.
        if (position == 0){
            RecyclerView rv = new RecyclerView(mContext);
            // The same 15dp is used for the padding and for both divider thicknesses, which is
            // what the item width calculation in initBgList assumes.
            int padding = DpiUtils.dipTopx(15);
            rv.setPadding(padding,0,padding,0);
            rv.setLayoutManager(new GridLayoutManager(mContext,5));
            //添加ItemDecoration
            new GridLayoutDivider.Builder()
                    .setDividerThickness(padding)
                    .setSideDividerThickness(padding)
                    .apply(rv);
            //加载背景列表
            initBgList(rv);
            view = rv;
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.other_setting,null);
            //初始化控件
            initOtherSetting(view);
        }
        // The page view itself is returned as the key, so isViewFromObject can match it by
        // identity.
        container.addView(view);
        return view;
    }

    private void initBgList(RecyclerView rv) {
        int padding = DpiUtils.dipTopx(15);
        //单个item宽度
        int itemWidth = (DpiUtils.getWidth() - padding * 6) / 5;
        rv.setVerticalScrollBarEnabled(false);

        // Both lists are cleared first, so instantiating page 0 again rebuilds them instead of
        // appending to them.
        mBgArrayList.clear();
        // The leading null stands for the album slot, which lines the bean list up with grid
        // positions.
        mBgArrayList.add(null);//增加一个空对象，方便List后面对应位置比较是否解锁（开头位置位于相册）
        mBgArrayList.addAll(NetDataMgr.getInstance().getDetailBGBeanList());

        isUnlockList_bg.clear();
        isUnlockList_bg.add(true);//空对象，方便List后面位置比较是否解锁（开头位置位于相册）
        isUnlockList_bg.add(true);//默认解锁
        // For each later index i, the flag is read from the key "UNLOCK_ID" + (i + 1) and defaults
        // to locked.
        for (int i = 1; i < mBgArrayList.size(); i++) {
            isUnlockList_bg.add(SharedPreferencesUtil.getBoolean("UNLOCK_ID" + (i + 1), false));
        }
        // The null album entry is skipped. The first bean whose image equals detail_bg_id becomes
        // the selection; if none matches, select_id_bg keeps its previous value (0 at first).
        for (DetailBgBean.DataBean dataBean : mBgArrayList) {
            if (dataBean != null) {
                if (mDjsInfo.detail_bg_id.equals(dataBean.getImg())) {//当前使用的背景
                    select_id_bg = mBgArrayList.indexOf(dataBean);
                    break;
                }
            }
        }
        mBgGridAdapter = new BgGridAdapter(mContext, itemWidth, mBgArrayList, isUnlockList_bg, R.layout.item_bg_grid);
        mBgGridAdapter.setSelectId(select_id_bg);
        rv.setAdapter(mBgGridAdapter);
        //点击
        mBgGridAdapter.setOnItemClickListener((itemView, pos, item) -> {
            if (pos == 0) {//打开相册选取背景
                if (mResultDateBack != null)
                    mResultDateBack.getSystemPic();
            } else if (isUnlockList_bg.get(pos)) {
                if (mResultDateBack != null) {
                    mResultDateBack.bgPicPath(pos, item.getImg(), false);//传回资源名称
                }
            } else {//未解锁
                GoogleAdUtil.getInstance().showRewardVideos(mActivity, result -> {
                    if (result) {
                        // The in-memory flag is updated so that the next tap on this item takes
                        // the unlocked branch without another video.
                        isUnlockList_bg.set(pos, true);
                        SharedPreferencesUtil.putBoolean("UNLOCK_ID" + pos, true);
                        if (mResultDateBack != null) {
                            mResultDateBack.bgPicPath(pos, item.getImg(), true);//传回资源名称
                        }
                    }
                });
            }
        });
    }

    /**
     *
     * @param select_id_bg 设置选择的列表
     */
    public void setSelectBgAdapter(int select_id_bg) {
        // Works only once page 0 has been instantiated, because mBgGridAdapter is created in
        // initBgList. The old position is refreshed before the field is overwritten, so both the
        // previous cell and the new cell redraw.
        mBgGridAdapter.setSelectId(select_id_bg);
        mBgGridAdapter.notifyItemChanged(this.select_id_bg);
        mBgGridAdapter.notifyItemChanged(select_id_bg);
        this.select_id_bg = select_id_bg;
    }

    /**
     * Pixel width of the seek bar track, shared by both seek bar listeners to size their fill
     * images.
     */
    private int seekWidth = 0;

    private void initOtherSetting(View view) {
        //新建模板：字体设置
        RecyclerView ttfRv = view.findViewById(R.id.ttf_rv);
        ttfRv.setLayoutManager(new WrapContentLinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        //添加ItemDecoration
        new LinearLayoutDivider.Builder()
                .setOrientation(LinearLayoutManager.HORIZONTAL)
                .setDividerThickness(DpiUtils.dipTopx(10))
                .apply(ttfRv);
        TTFRvAdapter ttfRvAdapter = new TTFRvAdapter(mContext, NetDataMgr.getInstance().getTTFEntities(),R.layout.item_ttf);
        // A tap only marks the font as selected and passes its bean to downloadTTF.
        ttfRvAdapter.setOnItemClickListener((itemView, i, item) -> {
            ttfRvAdapter.setSelect_id(i);
            if (mResultDateBack != null){
                mResultDateBack.downloadTTF(item);
            }
        });
        // An empty fontName selects item 0. If the last path segment contains ".ttf", the first
        // font whose link contains that segment is selected and scrolled to; for example,
        // "x/a.ttf" matches a link containing "a.ttf". Any other name selects item 0.
        if (TextUtils.isEmpty(mDjsInfo.fontName)){
            ttfRvAdapter.setSelect_id(0);
        }else {
            String[] filespl = mDjsInfo.fontName.split("/");
            if (filespl.length > 0 && filespl[filespl.length - 1].contains(".ttf")){//是下载过的字体
                for (TTFEntity.TTFBean ttfBean : NetDataMgr.getInstance().getTTFEntities()) {
                    if (ttfBean.getLink().contains(filespl[filespl.length - 1])){
                        int selectId = NetDataMgr.getInstance().getTTFEntities().indexOf(ttfBean);
                        ttfRvAdapter.setSelect_id(selectId);
                        ttfRv.smoothScrollToPosition(selectId);
                        break;
                    }
                }
            }else {//系统字体
                ttfRvAdapter.setSelect_id(0);
            }
        }

        ttfRv.setAdapter(ttfRvAdapter);

        //新建模板：字体颜色设置
        RecyclerView colorRv = view.findViewById(R.id.color_rv);
        colorRv.setLayoutManager(new WrapContentLinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        //添加ItemDecoration
        new LinearLayoutDivider.Builder()
                .setOrientation(LinearLayoutManager.HORIZONTAL)
                .setDividerThickness(DpiUtils.dipTopx(10))
                .apply(colorRv);
        // Finds the index whose parsed colour equals selectColor. If nothing matches,
        // select_color_index keeps its value.
        for (int i = 0; i < TTF_TEXT_COLOR_LIST.length; i++) {
            if (Color.parseColor(TTF_TEXT_COLOR_LIST[i]) == selectColor){
                select_color_index = i;
                break;
            }
        }
        List<String> asList = Arrays.asList(TTF_TEXT_COLOR_LIST);
        TextColorRvAdapter colorRvAdapter = new TextColorRvAdapter(mContext, Arrays.asList(TTF_TEXT_COLOR_LIST),R.layout.item_text_color);
        // textColor is matched as an exact string, case and '#' included. A value that is not in
        // the array gives -1 from indexOf.
        colorRvAdapter.setSelect_id(asList.indexOf(mDjsInfo.textColor));
        colorRv.setAdapter(colorRvAdapter);
        colorRvAdapter.setOnItemClickListener((itemView, i, item) -> {
            colorRvAdapter.setSelect_id(i);
            select_color_index = i;
            selectColor = Color.parseColor(TTF_TEXT_COLOR_LIST[i]);
            if (mResultDateBack != null)
                mResultDateBack.textColor(TTF_TEXT_COLOR_LIST[i]);
        });
        // selectColor is re-derived from the index so that the two fields stay in step.
        selectColor = Color.parseColor(TTF_TEXT_COLOR_LIST[select_color_index]);

        seekWidth = DpiUtils.getWidth() - DpiUtils.dipTopx(34);//seek长度固定
        //模糊度
        TextView mhTv = view.findViewById(R.id.mh_tv);
        ImageView mh_seek_progress_iv = view.findViewById(R.id.mh_seek_progress_iv);
        RelativeLayout.LayoutParams mhLp = (RelativeLayout.LayoutParams) mh_seek_progress_iv.getLayoutParams();
        // The initial fill assumes a 0–100 scale: with seekWidth 900 and blurProgress 40, the
        // width is 360px.
        mhLp.width = (int) (seekWidth * (mDjsInfo.blurProgress / 100F));
        mh_seek_progress_iv.setLayoutParams(mhLp);

        mhTv.setText("（" + mDjsInfo.blurProgress + "%）");
        SeekBar mhSb = view.findViewById(R.id.mh_sb);
        mhSb.setProgress(mDjsInfo.blurProgress);
        // The listener is attached after setProgress, so the starting value is not reported back
        // through blurValue.
        mhSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RelativeLayout.LayoutParams mhLp = (RelativeLayout.LayoutParams) mh_seek_progress_iv.getLayoutParams();
                // Here the fraction uses seekBar.getMax(): with progress 50 of 100 on a 900px
                // track, the fill is 450px.
                mhLp.width = (int) (seekWidth * ((progress * 1F) / seekBar.getMax()));
                mh_seek_progress_iv.setLayoutParams(mhLp);
                mhTv.setText("（" + progress + "%）");
                if (mResultDateBack != null)
                    mResultDateBack.blurValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //蒙版深度
        TextView zzTv = view.findViewById(R.id.zz_tv);
        ImageView zz_seek_progress_iv = view.findViewById(R.id.zz_seek_progress_iv);
        RelativeLayout.LayoutParams zzLp = (RelativeLayout.LayoutParams) zz_seek_progress_iv.getLayoutParams();
        // The mask fill is sized exactly like the blur fill, from the same seekWidth.
        zzLp.width = (int) (seekWidth * (mDjsInfo.maskProgress / 100F));
        zz_seek_progress_iv.setLayoutParams(zzLp);

        zzTv.setText("（" + mDjsInfo.maskProgress + "%）");
        SeekBar zzSb = view.findViewById(R.id.zz_sb);
        zzSb.setProgress(mDjsInfo.maskProgress);
        // As with blur, the starting mask value is set before this listener exists, so only later
        // changes reach maskValue.
        zzSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RelativeLayout.LayoutParams zzLp = (RelativeLayout.LayoutParams) zz_seek_progress_iv.getLayoutParams();
                zzLp.width = (int) (seekWidth * ((progress * 1F) / seekBar.getMax()));
                zz_seek_progress_iv.setLayoutParams(zzLp);
                zzTv.setText("（" + progress + "%）");
                if (mResultDateBack != null)
                    mResultDateBack.maskValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it detaches the page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
