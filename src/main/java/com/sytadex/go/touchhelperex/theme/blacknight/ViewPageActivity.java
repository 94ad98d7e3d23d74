/*
 * If the companion package is installed, this activity forwards to that package's theme chooser,
 * finishes and disables its own component. Otherwise it picks a layout by screen height and
 * country, fills a ViewPager with three preview pages and links a DotIndicator to it. It then
 * starts AutoScrollTask on a new thread, and autoScroll moves the pager one page per call.
 * Depending on UpdateState, the download button installs a ready APK, arranges a download, or
 * opens the store page.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.theme.DotIndicator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewPageActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    private DotIndicator indicator;
    private Button downloadButton;

    private List<View> pageViews;

    private final int visibleCount = 4;
    /**
     * itemCount and loopCount both equal the page count, three; positions are reduced modulo them
     * to stay within the indicator's range.
     */
    private int itemCount; // 图片总数
    private int loopCount;
    private int currentPage; // 当前的小点索引

    /**
     * Starts at 16 so the first autoScroll call goes to 16 % 3 = 1, the second page, then 2, 0, 1
     * in a cycle.
     */
    private int autoScrollPosition = 16; // 自动滚动的下一张图索引
    int scrollDelay = 600;

    private UpdateState updateInfo = null;
    Toast toast;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the companion app present, the activity only hands off, finishes and disables
        // itself; all page and control setup is skipped.
        if (AppUtils.getInfo(getApplicationContext(), "com.sytadex.go.toucherpro").installed) {
            try{
                Intent intent = new Intent();
                intent.setPackage("com.sytadex.go.toucherpro");
                intent.setAction("com.sytadex.go.touchhelperex.choosetheme.action");
                startActivity(intent);
            } catch(Exception e){
                e.printStackTrace();
            }
            finish();
            // After this, the component stays disabled until something enables it again, such as
            // the removal handling in AppInstallUninstallReceiver.
            ComponentToggler.disableComponent(getApplicationContext(), getApplication().getPackageName(), ViewPageActivity.class.getName());
        } else {
            updateInfo = UpdateStateProvider.get(this);
            int layoutId = chooseLayout();
            try{
                // A failed inflation is only printed; the findViewById calls that follow would
                // then return null.
                setContentView(layoutId);
            } catch(Exception e){
                e.printStackTrace();
            }

            initPages();
            initControls();
            new Thread(new AutoScrollTask(this)).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        List<Integer> pageRes = new ArrayList<Integer>();
        pageRes.add(R.drawable.preview);
        pageRes.add(R.drawable.preview1);
        pageRes.add(R.drawable.preview2);
        // Both counts come from this drawable list, so adding a drawable here updates the cycle
        // and the indicator together.
        loopCount = pageRes.size();
        itemCount = loopCount;

        int i = 0;
        while(i < pageRes.size()){
            // Each page gets its own inflated item view, with one preview drawable as its
            // background.
            View pageView = inflater.inflate(R.layout.viewitem, null);
            pageView.findViewById(R.id.preview).setBackgroundResource(pageRes.get(i));
            pageViews.add(pageView);
            i++;
        }

        pagerAdapter = new PageAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(this);
        viewPager.setOnPageChangeListener(this);
        try {
            // Replaces the pager's private scroller by reflection, so every page change, including
            // setCurrentItem, animates for FixedDurationScroller's fixed 200 ms; if the field is
            // not found, the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            field.set(viewPager, scroller);
        } catch(Exception err) {
            err.printStackTrace();
        }
    }

    private void initControls() {
        BitmapDrawable viewBg = (BitmapDrawable) findViewById(R.id.theme_Bg).getBackground();
        // Repeat tiling makes the background bitmap fill the view instead of stretching; the cast
        // requires the background to be a BitmapDrawable.
        viewBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        indicator = (DotIndicator) findViewById(R.id.indicator);
        Bitmap lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_current);
        Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_default);
        // Order matters: bitmaps and count are set before the index, because setCurrentIndex
        // rejects every index while count is zero.
        indicator.setBitmaps(lightBitmap, normalBitmap);
        indicator.setSpacing(15);
        indicator.setCount(pageViews.size());
        indicator.setCurrentIndex(0);
        currentPage = 0;

        downloadButton = (Button) findViewById(R.id.download);
        // The label changes only in the ready state; otherwise the layout's own text stays.
        if (updateInfo != null && updateInfo.isReady()){
            String language = Locale.getDefault().getLanguage();
            String text = null;
            if (language.equals("zh")) {
                text = "安装GO桌面";
            } else {
                text = "Install GO Launcher";
            }
            downloadButton.setText(text);
        }
        downloadButton.setOnClickListener(new DownloadClickListener(this));
    }

    Boolean touched = false;

    @SuppressLint("ShowToast")
    final void showNetworkToast() {
        if (toast == null) {
            toast = Toast.makeText(this, R.string.network_inactive_toast,
                    Toast.LENGTH_SHORT);
        }

        toast.cancel();
        // The toast is reused and cancelled; message 100 is posted for ViewPageHandler after 100
        // ms.
        if(handler!=null)
        {
            handler.sendEmptyMessageDelayed(100, 100);
        }
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * The position wraps before use and advances after, so from the initial 16 with three pages
     * the sequence is 1, 2, 0, 1.
     */
    public void autoScroll() {
        autoScrollPosition %= loopCount;
        scrollToPage(autoScrollPosition);
        updateIndicator(autoScrollPosition);
        autoScrollPosition++;
    }

    private void scrollToPage(int position) {
        if (position >= 0 && position < loopCount) {
            viewPager.setCurrentItem(position);
        }
    }

    private void updateIndicator(int position) {
        // Positions outside the page range are ignored, and an unchanged position skips the
        // redraw; the modulo keeps the index below itemCount.
        if (position >= 0 && position <= loopCount - 1) {
            if (currentPage != position) {
                indicator.setCurrentIndex(position % itemCount);
                currentPage = position % itemCount;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for manual swipes and for setCurrentItem alike, so the indicator follows both.
        updateIndicator(position % itemCount);
    }

    /**
     * A field initialiser, so it exists before onCreate can reach showNetworkToast.
     */
    Handler handler = new ViewPageHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the ViewPager so swiping still works; only drag
        // moves set touched.
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            touched = true;
        }
        return false;
    }

    final void onDownloadClicked() {
        // In the ready state an existing APK is installed, and a missing one falls back to
        // handleDownload; both paths then finish the activity.
        if (updateInfo != null && updateInfo.isReady()) {
            String apkPath = UpdateStateProvider.getApkPath();
            File file = new File(apkPath);
            if (file != null && file.exists()) {
                installApk(getApplicationContext(), apkPath);
            } else {
                // 没有apk文件，转去下载
                handleDownload("http://downloads.example/dynamic/resdown/201304011823/GOTouch_release.apk");
            }
            finish();
        } else {
            // Same store link and web fallback as MainActivity; the activity finishes only when
            // the store app opens.
            String url = "market://details?id=com.sytadex.go.toucherpro&referrer=utm_source%3Dtheme%26utm_medium%3Dskin%26utm_campaign%3Ddarkyellow";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(toGooglePlayUrl(url)));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent2);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String toGooglePlayUrl(String marketUrl) {
        String result = "";
        if ((marketUrl != null) && (!marketUrl.equals(""))) {
            String head = "market://details?id=";
            result = "https://play.google.com/store/apps/details?id=" + marketUrl.substring(marketUrl.indexOf(head) + head.length());
        }

        return result;
    }

    private void handleDownload(String url) {
        // States are checked in the order paused, cancelled, finished, then a stored url; the
        // given url is used only when none applies.
        if (updateInfo != null && updateInfo.isPaused()) {
            // 断点续传
            DownloadManagerHelper.resumeDownload(this);
        } else if (updateInfo != null && updateInfo.isCancelled()) {
            DownloadManagerHelper.restartDownload(this);
        } else if (updateInfo != null && updateInfo.isFinished()) {
            DownloadManagerHelper.installDownload(this);
        } else if (updateInfo != null && updateInfo.url != null) {
            AppUtils.openUrl(this, updateInfo.url);
        } else {
            AppUtils.openUrl(this, url);
        }
    }

    private int chooseLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int layoutId;

        int phoneHeight = dm.heightPixels;

        String country = getResources().getConfiguration().locale
                .getCountry();
        // Screens taller than 480 pixels get the full layouts unless mini mode is set. Country CN
        // or TW selects the layouts without the english suffix. Example: an 800-pixel screen in
        // country US gets main_english.
        if (phoneHeight > 480 && !DeviceConfig.checkMode(DeviceConfig.miniMode)) {
            if (country.equals("CN") || country.endsWith("TW")) {
                layoutId = R.layout.download_go_main;

            } else {
                layoutId = R.layout.main_english;
            }
        } else {
            if (country.equals("CN") || country.endsWith("TW")) {
                layoutId = R.layout.main_mini;
            } else {
                layoutId = R.layout.main_mini_english;
            }
        }

        return layoutId;
    }

    /**
     * Opens the package installer for a file path. FLAG_ACTIVITY_NEW_TASK is added only for
     * non-Activity contexts, since starting an activity from one requires a new task. Failures are
     * printed and ignored.
     */
    static void installApk(Context context, String filePath) {
        try {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
