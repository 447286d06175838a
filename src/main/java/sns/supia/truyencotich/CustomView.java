/*
 * Runs a picture-story reader as a state machine drawn on its own thread, with the screen chosen
 * by Phone_Step: logo, menu shelf of stories from a downloaded catalog, story summary, fetching a
 * story pack, reading, and an info page. ThreadGame locks the surface each frame, scales it to a
 * 1280x720 layout and calls Draw, which draws the current step and often moves to the next one.
 * onTouchEvent runs on the UI thread, maps touches into the same 1280x720 space, and changes
 * shared fields that the next frame reads: Phone_Step, ButtonControl, IndexStartList and
 * Index_truyenRun. Surface callbacks and onPause/onResume start and stop the thread. Buff_Logo,
 * Buff_Menu and Buff_Info must hold pack bytes before the steps that open them.
 */
package sns.supia.truyencotich;

import VC.BITMAP_ANIMATION;
import VC.Common;
import VC.MyPhoneDownload;
import VC.STORY_BOOK;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * Fields are written by onTouchEvent on the UI thread and read by ThreadGame on its own thread, so
 * a change made by a touch takes effect on the next drawn frame.
 */
public class CustomView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Read only by the exit button (menu object 12), which does nothing while this is null.
     */
    Activity Main = null;
    //main draw
    float m_fRatioX;
    /**
     * With m_fRatioX, the scale from the 1280x720 layout to the real surface, set in
     * surfaceChanged; run multiplies drawing by these and onTouchEvent divides touch positions by
     * them.
     */
    float m_fRatioY;
    int m_scrWidth;
    int m_scrHeight;
    /**
     * Passed as the second argument to every OpenFromPackFile call; this class never changes it.
     */
    boolean PackMemory = false;
    /**
     * Rebuilt as the external storage root plus DataSNS_Supia/ before each pack lookup; LoadData
     * instead sets it to the storage root alone.
     */
    String PathGame = "";
    /**
     * Set by onPause; while true, run skips Draw, and onResume clears it when it restarts drawing.
     */
    boolean m_isStoryPause = false;
    /**
     * Makes LoadMenu_Logo run only on the first surfaceCreated; LoadData sets it too.
     */
    boolean bLoadData = false;
    //pack
    STORY_BOOK Book_view = new STORY_BOOK();
    /**
     * Holds the logo pack opened by LoadMenu_Logo, drawn in steps 1 and 2 and closed once the menu
     * pack opens successfully.
     */
    STORY_BOOK Book_Logo = new STORY_BOOK();
    /**
     * Holds the chosen story's summary pack, drawn over the menu in step 4; closed after a
     * downloaded story opens in step 6.
     */
    STORY_BOOK Book_Tmp = new STORY_BOOK();
    /**
     * The current draw thread; every start makes a new instance because a Java Thread can be
     * started only once.
     */
    private ThreadGame threadGame = null;
    Context m_Context = null;
    //buff
    byte[] Buff_Menu = null;
    /**
     * Raw pack bytes for the logo, with Buff_Menu for the menu and Buff_Info for the info page;
     * their length is read when opened, so each must be set before that step runs. Buff_Logo is
     * dropped once the menu opens.
     */
    byte[] Buff_Logo = null;
    byte[] Buff_Info = null;
    //Step + Menu
    int Phone_Step = 0;
    long Tick_StartPhone = Common.GetTickCount(); // dem thoi gian giu logo
    /**
     * Tick deadline or marker: step 0 sets it 13000 ticks ahead to end the logo, and the value 1
     * tells RunStep7 to restart the book timer on its first frame.
     */
    long Tick_Step = 0;
    /**
     * Step 3 checks it so that Book_view.ResetTime(100) runs once on the first menu frame.
     */
    int StepLandau = 0; // =1 se reset thoi gian them
    /**
     * Catalog state for the shelf: 0 before the first fetch returns, then the status
     * DownloadFromHost gives; finished statuses are mapped to local codes 1001 (load thumbnails),
     * 2000 (shelf ready), 1004 (no data and no network) or 1005 (info file unreadable).
     */
    int StepDownlaod = 0;
    /**
     * Menu buttons 9 and 10 move it by one; with 8 stories it ranges from 0 to 2, because the
     * shelf shows 6 at a time.
     */
    int IndexStartList = 0; //vi tri bat dau ve khi lan
    /**
     * Set on press and move in step 7 and cleared on release; RunStep7 enlarges the matching
     * control: 1 autoplay, 2 sound, 3 back, 4 next, 5 replay, 6 home.
     */
    int ButtonControl = 0; //0: khong co button; 1-6: button dang duoc nhan
    //download
    BITMAP_ANIMATION[] ArrayStore_Hbitmap = null;
    /**
     * Number of entries in ArrayStore_Hbitmap that the shelf draws; it is set to 0 while the
     * thumbnails load.
     */
    int ArrayStory_Cout = 0;
    /**
     * Index into PhoneDownload.mInfoStory of the story picked on the shelf, or -1 when a tap
     * missed the list; steps 4 to 6 use it without checking it again.
     */
    int Index_truyenRun = -1;
    /**
     * True after a story pack could not be fetched because there was no network; step 3 then draws
     * the network error image.
     */
    boolean LoiMang = false;
    //view info doc truyen
    int StepInStep = -1; //-1: reset,0 view truyen info
    /**
     * Whether the chosen story's pack file is already on storage; it selects the Play or Download
     * button in step 4 and decides what a tap on that button does.
     */
    boolean Info_HaveBook = false;
    /**
     * Layout position of the Play/Download button on the info screen; ClickInfoBook builds its hit
     * box from it.
     */
    int x_buttonInfo = 940;
    int y_buttonInfo = 490;
    /**
     * Tick after which the info button appears, 2500 ticks after the info screen opens.
     */
    long TickStartInfoButton = 0;
    //view doc truyen
    boolean m_ShowNextButton = true;
    //Image
    BITMAP_ANIMATION image_dangtai = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_chochut = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_mangloi = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_Loading = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_Book_Home = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_Book_Replay = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_Next = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_Back = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_soundon = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_soundoff = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_play = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_pause = new BITMAP_ANIMATION();

    BITMAP_ANIMATION image_ButtonInfo_Close_true = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_ButtonInfo_Close_false = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_ButtonInfo_Play_true = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_ButtonInfo_Play_false = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_ButtonInfo_Download_true = new BITMAP_ANIMATION();
    BITMAP_ANIMATION image_ButtonInfo_Download_false = new BITMAP_ANIMATION();

    BITMAP_ANIMATION image_new = new BITMAP_ANIMATION();

    //vi tri animation
    int xBit = 500;
    /**
     * With xBit, the anchor for the waiting, loading and error images on the menu and download
     * screens.
     */
    int yBit = 380;
    /**
     * Fetches the story catalog and thumbnails; its mInfoStory array is the list that the shelf
     * and Index_truyenRun index.
     */
    MyPhoneDownload PhoneDownload = null;
    /**
     * A second downloader used only for single story packs, so its progress and temporary file
     * stay apart from the catalog fetch.
     */
    MyPhoneDownload PhoneDownloadTemp = null;


    /**
     * Registers itself as the holder's callback so that surface events start the draw thread, and
     * keeps the screen on while the view is shown.
     */
    public CustomView(Context context) {
        super(context);
        getHolder().addCallback(this);
        m_Context = context;
        PhoneDownload = new MyPhoneDownload(m_Context);
        PhoneDownloadTemp = new MyPhoneDownload(m_Context);
        setKeepScreenOn(true);

    }

    /**
     * Pauses the book and ends the draw loop after its current frame; nothing happens when
     * Book_view is null.
     */
    public void onPause() {
        if (Book_view != null) {
            m_isStoryPause = true;
            Book_view.Pause();
            if (threadGame != null) {
                if (threadGame.isAlive())
                    threadGame.setRunning(false);
            }
        }
    }

    /**
     * Restarts drawing only when a thread exists, has ended, and onPause marked the story paused;
     * a live thread is left alone, and when no thread exists yet surfaceCreated starts one.
     */
    public void onResume() {
        if (threadGame != null) {
            if (threadGame.isAlive())
                Log.i("thread ", "con song");
            else {
                Log.i("thread ", "not alive resume ne");
                if (m_isStoryPause == true) {
                    Book_view.Resume();
                    m_isStoryPause = false;
                    // the paused thread has ended, so a new one draws
                    threadGame = new ThreadGame();
                    threadGame.setRunning(true);
                    threadGame.start();
                }


            }
        }
    }

    /**
     * Recomputes the scale against the 1280x720 layout. Example: a 1920x1080 surface gives 1.5 and
     * 1.5, and an 800x480 surface gives 0.625 and about 0.667.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        m_scrWidth = width;
        m_scrHeight = height;
        m_fRatioX = m_scrWidth / 1280.0F;
        m_fRatioY = m_scrHeight / 720.0F;


        Log.i("surfaceChanged", "Changeeeeeeeeeeee");

    }

    /**
     * Starts a fresh draw thread each time the surface appears, and opens the logo pack only the
     * first time.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.e("surfaceChanged", "Load data 1111111111111111111111111111111");
        if (threadGame != null)
            threadGame.setRunning(false); // one started by onResume before the surface came ends
        threadGame = new ThreadGame();
        // running is set before the start, or the thread may find it false and end at once
        threadGame.setRunning(true);
        threadGame.start();
        // Buff_Logo must already hold pack bytes here, because LoadMenu_Logo reads its length.
        if (!bLoadData) {
            bLoadData = true;
            LoadMenu_Logo();

        }

        Log.i("surfaceCreated", "surfaceCreatedddddddddddddd");

    }

    /**
     * Only logs; stopping the thread is left to onPause, and run skips any frame where lockCanvas
     * returns null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


        Log.i("surfaceDestroyed", "surfaceDestroyedxxxxxxxxxxxxxxxxxxxxxx");
    }


    /**
     * Opens the logo pack from the whole of Buff_Logo into Book_Logo for steps 1 and 2.
     */
    public void LoadMenu_Logo() {
        Book_Logo.OpenFromPackBuff(Buff_Logo, 0, Buff_Logo.length);

    }

    /**
     * Points PathGame at the external storage root and has Common create a DataSNS_Truyen folder
     * there; setting bLoadData also makes a later surfaceCreated skip LoadMenu_Logo.
     */
    public void LoadData() {
        PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
        Common.CreateFolderTempEmpty(PathGame, "DataSNS_Truyen");

        bLoadData = true;
    }


    /**
     * Maps each touch into the 1280x720 layout and then acts by Phone_Step. In step 7, press and
     * move highlight an on-screen control and release performs it. Other touches go to Book_view,
     * and on release step 3 acts on the menu object that was hit while step 4 goes to
     * ClickInfoBook. Example: on a 1920x1080 surface a touch at (1800, 60) becomes (1200, 40), the
     * sound control.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX() / m_fRatioX);
        int y = (int) (event.getY() / m_fRatioY);
        int button_mouseDown = -1;
        boolean retval = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("MOUSEDOWN", "Step " + Phone_Step + "Pos (" + x + "," + y + " )");
                // Step 7 controls lie at x 5 to 105 or above 1175 with y under 105 or over 615,
                // plus two top-row slots at x 105 to 205 and 205 to 305. Each break leaves the
                // whole switch, so pressing a control skips Book_view.Mouse_Down.
                if (Phone_Step == 7) {
                    if (x > 5 && x < 105) {
                        if (y < 105) {
                            ButtonControl = 1;
                            retval = true;
                            break;
                        } else if (y > 615) {
                            ButtonControl = 3;
                            retval = true;
                            break;
                        }
                    }
                    if (x > 1175) {
                        if (y < 105) {
                            ButtonControl = 2;
                            retval = true;
                            break;
                        } else if (y > 615) {
                            // The next corner counts only while it is shown; otherwise the press
                            // falls through to the page objects.
                            if (m_ShowNextButton) {
                                ButtonControl = 4;
                                retval = true;
                                break;

                            }
                        }
                    }
                    if (y < 105) {
                        if (x > 105 && x < 205) {
                            ButtonControl = 5;
                            retval = true;
                            break;
                        } else if (x > 205 && x < 305) {
                            ButtonControl = 6;
                            retval = true;
                            break;
                        }

                    }
                    Log.e("MouseDown", "PageMouse: " + x + "," + y);

                }
                button_mouseDown = Book_view.Mouse_Down(x, y);
                // In steps 3 and 6 the object index from the press is only logged, and only when
                // it is above 0.
                if (Phone_Step == 3 || Phone_Step == 6) {
                    if (button_mouseDown > 0) {
                        Log.i("MOUSEDOWN", "Button= " + button_mouseDown + " name : %s" + Book_view.Page.Array_Object[button_mouseDown].FileName);
                        switch (button_mouseDown) {
                            default:
                                break;
                        }
                    }
                }

                retval = true;
                break;
            case MotionEvent.ACTION_UP:
                // A release in step 7 performs the control under the finger and sets ButtonControl
                // back to 0 so the highlight clears.
                if (Phone_Step == 7) {
                    if (x > 5 && x < 105) {
                        if (y < 105) {
                            // Toggles automatic page turning; RunStep7 draws the pause or play
                            // image to match.
                            Book_view.AutoNextPage = !Book_view.AutoNextPage;
                            ButtonControl = 0;
                            retval = true;
                            break;
                        } else if (y > 615) {
                            ButtonControl = 0;
                            Book_view.BackPage();
                            retval = true;
                            break;
                        }
                    }
                    if (x > 1175) {
                        if (y < 105) {

                            ButtonControl = 0;
                            // Turning sound off or on also pauses or replays at once every sound
                            // on the current page, skipping empty object slots.
                            Book_view.SOundON = !Book_view.SOundON;
                            if (!Book_view.SOundON) {
                                int Tong = Book_view.Page.TongObject;
                                Log.i("Custumview", "Tat am thanh");
                                for (int i = 0; i < Tong; i++) {
                                    if (Book_view.Page.Array_Object[i] != null) {
                                        if (Book_view.Page.Array_Object[i].Sound_Action != null) {
                                            Book_view.Page.Array_Object[i].Sound_Action.Pause();
                                        }
                                    }
                                }
                            } else {

                                int Tong = Book_view.Page.TongObject;
                                for (int i = 0; i < Tong; i++) {
                                    if (Book_view.Page.Array_Object[i] != null) {
                                        if (Book_view.Page.Array_Object[i].Sound_Action != null) {
                                            Book_view.Page.Array_Object[i].Sound_Action.Play();
                                        }
                                    }
                                }

                            }
                            retval = true;
                            break;
                        } else if (y > 615) {
                            ButtonControl = 0;
                            if (m_ShowNextButton) {
                                Book_view.NextPage();
                                retval = true;
                                break;
                            }

                        }
                    }
                    // Replay and home are taken only while StatusChangePage is 0.
                    if (Book_view.StatusChangePage == 0) {
                        if (y < 105) {
                            try {
                                if (x > 105 && x < 205) {
                                    ButtonControl = 0;
                                    if (Book_view.StatusChangePage == 0) {
                                        // Replay goes through NextPage after setting the current
                                        // index to -1, one before page index 0.
                                        Book_view.iIndexPageCurrent = -1;
                                        Book_view.NextPage();
                                    }

                                    retval = true;

                                    break;
                                } else if (x > 205 && x < 305) {
                                    // Home switches to step 2, which on the next frame closes this
                                    // page's sounds and reopens the menu pack.
                                    Phone_Step = 2;
                                    retval = true;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    Log.e("MouseDown", "PageMouse: " + x + "," + y);

                }

                // Each release that no step 7 control took reaches Book_view, which returns the
                // index of the object under the finger; on the menu pack those indices select the
                // cases below.
                int status = Book_view.Mouse_Up(x, y);
                if (Phone_Step == 4) {
                    ClickInfoBook(x, y);
                    retval = true;


                } else if (Phone_Step == 3)//menu
                {
                    // Menu object indices: 4 the shelf area, 9 and 10 scroll the shelf by one, 11
                    // the info page, 12 exit, 19 a web page.
                    if (status > 0) {
                        Log.e("MOUSEDOWN", "Button= " + status + " name : " + Book_view.Page.Array_Object[status].FileName);
                        switch (status) {
                            case 4:

                                ClickMenuListTruyen(x, y);
                                break;
                            case 9:
                                if (IndexStartList > 0)
                                    IndexStartList--;
                                break;
                            case 10:
                                // Scrolling stops once the last six stories show; with 8 stories
                                // IndexStartList stops at 2, since 2 + 6 is not below 8.
                                if (IndexStartList + 6 < ArrayStory_Cout) {
                                    IndexStartList++;
                                }
                                break;
                            case 11:
                                // The current page's sounds are closed before Book_view switches
                                // to the info pack, which step 8 then draws.
                                Phone_Step = 8;
                                for (int i = 0; i < Book_view.Page.TongObject; i++) {

                                    if (Book_view.Page.Array_Object[i] != null) {
                                        if (Book_view.Page.Array_Object[i].Sound_Action != null) {
                                            Book_view.Page.Array_Object[i].Sound_Action.Close();
                                        }
                                    }
                                }
                                Book_view.OpenFromPackBuff(Buff_Info, 0, Buff_Info.length);
                                break;
                            case 12:
                                if (Main != null) {
                                    if (Book_view != null)
                                        Book_view.Close();
                                    Runtime.getRuntime().freeMemory();
                                    System.gc();
                                    System.exit(0);
                                    Main.finish();
                                }
                                break;
                            case 19:
                                Uri uri = Uri.parse("http://fairytales.example");

                                //Create Intent to open Browser with the specified URL
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // The intent targets the stock browser component first;
                                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called
                                // on a Context that need not be an Activity.
                                ComponentName comp = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
                                intent.setComponent(comp);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    m_Context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // without that browser, any app that shows web pages opens the link
                                    intent.setComponent(null);
                                    m_Context.startActivity(intent);
                                }

                                break;
                        }
                    }
                    retval = true;
                }
                retval = true;


                break;
            case MotionEvent.ACTION_MOVE:
                // Moving keeps the highlight on whichever control is under the finger, and clears
                // it once the finger is over none.
                if (Phone_Step == 7) {
                    if (x > 5 && x < 105) {
                        if (y < 105) {
                            ButtonControl = 1;
                            retval = true;
                            break;
                        } else if (y > 615) {
                            ButtonControl = 3;
                            retval = true;
                            break;
                        }
                    }
                    if (x > 1175) {
                        if (y < 105) {
                            ButtonControl = 2;
                            retval = true;
                            break;
                        } else if (y > 615) {
                            ButtonControl = 4;
                            retval = true;
                            break;
                        }
                    }
                    if (y < 105) {
                        if (x > 105 && x < 205) {
                            ButtonControl = 5;
                            retval = true;
                            break;
                        } else if (x > 205 && x < 305) {
                            ButtonControl = 6;
                            retval = true;
                            break;
                        }
                    }
                }
                // Reached when no control is under the finger, or in any step other than 7.
                ButtonControl = 0;
                retval = true;
                break;
            default:
                retval = super.onTouchEvent(event);
                break;
        }

        return retval;
    }


    /**
     * Draw loop: each frame locks the canvas, scales it to the layout and lets Draw render and
     * advance the current step, until setRunning(false) is called.
     */
    private class ThreadGame extends Thread {
        /**
         * Flag to hold game state
         */
        private volatile boolean mRun = false;
        private SurfaceHolder mHolder;

        public ThreadGame() {
            mHolder = getHolder();

        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        /**
         * One frame of the state machine. Steps 0 and 2 last one frame each, opening a pack and
         * moving on; 1, 3, 4, 6, 7 and 8 draw; 5 checks for the story pack and moves to 6 or 7.
         * Nothing runs when the canvas is null.
         */
        public void Draw(Canvas hdc, Paint paint) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

            if (hdc != null) {

                long m_Tick = Common.GetTickCount();
                switch (Phone_Step) {
                    case 0://logo
                        // Opens the logo pack into Book_view and sets a deadline 13000 ticks ahead
                        // for the logo; whichever branch the open takes, the step ends as 1.
                        Tick_StartPhone = Common.GetTickCount();
                        if (Book_view.OpenFromPackBuff(Buff_Logo, 0, Buff_Logo.length)) {
                            Phone_Step = 1;
                            Book_Tmp.LoadPage(0); // quan trong ko tu gan dk
                        } else {
                            Phone_Step = 3;
                        }
                        Book_Logo.ResetTime(0);
                        Phone_Step = 1;
                        Tick_Step = Common.GetTickCount() + 13000;
                        StepLandau = 1;
                        Book_view.ResetTime(100);
                        break;

                    case 1: //logo code

                        if (StepLandau == 1) {
                            StepLandau = 0;
                        }
                        try {
                            hdc.drawColor(Color.WHITE);
                            Book_Logo.DrawBook(hdc, paint);
                        } catch (Exception e) {
                        }

                        // Once the deadline passes, the menu opens on the next frame.
                        if (m_Tick > Tick_Step) {
                            Phone_Step = 2;
                            Tick_Step = Common.GetTickCount();
                        }
                        break;
                    // Sounds of the page shown before are closed before Book_view switches to the
                    // menu pack, so story audio stops when the menu opens.
                    case 2: //menu
                        Tick_StartPhone = Common.GetTickCount();
                        Book_view.SOundON = true;
                        for (int i = 0; i < Book_view.Page.TongObject; i++) {

                            if (Book_view.Page.Array_Object[i] != null) {
                                if (Book_view.Page.Array_Object[i].Sound_Action != null) {
                                    Book_view.Page.Array_Object[i].Sound_Action.Close();
                                }
                            }
                        }
                        // Book_Logo and Buff_Logo are released only when the menu pack opened; the
                        // step becomes 3 in both cases.
                        if (Book_view.OpenFromPackBuff(Buff_Menu, 0, Buff_Menu.length)) {
                            Phone_Step = 3;
                            Book_Logo.Close();
                            Buff_Logo = null;
                        } else {
                            Phone_Step = 4;
                        }
                        Phone_Step = 3;
                        try {
                            Book_Logo.DrawBook(hdc, paint);
                        } catch (Exception e) {
                        }
                        Book_view.ResetTime(100);
                        StepLandau = 1;
                        //tao forlda
                        String PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
                        PathGame += "/" + "DataSNS_Supia";
                        File folder = new File(PathGame);
                        if (!folder.exists()) {

                            Log.e("CheckFolder", "ChuaCO TAO MOI FOLDER: " + PathGame);
                            PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
                            Common.CreateFolderTemp(PathGame, "DataSNS_Supia");
                            PhoneDownloadTemp.mPathWantToSaveFilePackage = PathGame + "/" + "DataSNS_Supia";
                            PathGame += "/" + "DataSNS_Supia" + "/";

                        } else {
                            PhoneDownloadTemp.mPathWantToSaveFilePackage = PathGame;
                            PathGame += "/";
                            Log.e("CheckFolder", "CO ROI FOLDER: " + PathGame);
                        }
                        PhoneDownload.mPathWantToSaveFileImage = PathGame;
                        break;

                    case 3: //menu code
                        // Until the catalog status reaches STATUS_COMPLETE or beyond, each frame
                        // calls DownloadFromHost again. The first pass also reads the stored
                        // info.txt and opens its thumbnails, so the shelf can show while the fetch
                        // runs.
                        if (StepDownlaod < MyPhoneDownload.STATUS_COMPLETE) {
                            try {
                                if (StepDownlaod == 0) {
                                    Log.e("CUSTUMVIEW", " 0 DUONG DAN INFO NE " + PhoneDownload.mPathWantToSaveFileImage);
                                    PhoneDownload.ReadInfoFromTextFile(PhoneDownload.mPathWantToSaveFileImage + "info.txt");
                                    Log.e("CUSTUMVIEW", "1 DUONG DAN INFO NE " + PhoneDownload.mPathWantToSaveFileImage + "return count: " + PhoneDownload.mInfoCount);
                                    ArrayStory_Cout = 0;
                                    // Thumbnail i is opened from the image folder plus story i's
                                    // image name.
                                    ArrayStore_Hbitmap = new BITMAP_ANIMATION[PhoneDownload.mInfoCount];
                                    for (int i = 0; i < PhoneDownload.mInfoCount; i++) {
                                        ArrayStore_Hbitmap[i] = new BITMAP_ANIMATION();
                                        String PathBitmap = PhoneDownload.mPathWantToSaveFileImage + PhoneDownload.mInfoStory[i].mStoryImageName;
                                        ArrayStore_Hbitmap[i].Open(PathBitmap, true);
                                        if (ArrayStore_Hbitmap[i] != null)
                                            Log.e("LoadInfo", PathBitmap + " Load ok.........");
                                        else
                                            Log.e("LoadInfo", PathBitmap + " Load error.............");
                                    }
                                    ArrayStory_Cout = PhoneDownload.mInfoCount;
                                    Log.e("CUSTUMVIEW", "LOAD XONG INFO TRUOC KHI DONWLOAD");
                                }
                                StepDownlaod = PhoneDownload.DownloadFromHost();

                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            // Finished statuses are mapped to local codes read by the drawing
                            // below: complete and offline-with-data become 1001, no data offline
                            // becomes 1004, and a bad info file becomes 1005.
                            if (StepDownlaod == MyPhoneDownload.STATUS_COMPLETE) {
                                Log.e("DOWNLOAD HOST", "COMPLTED...............");
                                for (int i = 0; i < PhoneDownload.mInfoCount; i++) {
                                    Log.e("DOWNLOAD HOST", "Truyen= " + PhoneDownload.mInfoStory[i].mStoryName + " TenPack" + PhoneDownload.mInfoStory[i].mStoryPackageName + " Picture =" + PhoneDownload.mInfoStory[i].mStoryImageName);
                                }
                                StepDownlaod = 1001;
                            }
                            if (StepDownlaod == MyPhoneDownload.STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK) {
                                Log.e("DOWNLOAD HOST", "COMPLTED......OFFLINE.........");
                                StepDownlaod = 1001;


                                for (int i = 0; i < PhoneDownload.mInfoCount; i++) {
                                    Log.e("DOWNLOAD HOST", "Truyen= " + PhoneDownload.mInfoStory[i].mStoryName + " TenPack" + PhoneDownload.mInfoStory[i].mStoryPackageName + " Picture =" + PhoneDownload.mInfoStory[i].mStoryImageName);
                                }
                            }
                            if (StepDownlaod == MyPhoneDownload.STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK) {
                                Log.e("DOWNLOAD HOST", "COMPLTED......NO FILE NO WIFI.........");
                                StepDownlaod = 1004;

                            }
                            if (StepDownlaod == MyPhoneDownload.STATUS_NO_DATA_INFO) {
                                Log.e("DOWNLOAD HOST", "... FILE IN FO BI LOI");
                                StepDownlaod = 1005;
                            }

                        }
                        if (StepLandau == 1) {
                            Book_view.ResetTime(100);
                            StepLandau = 0;
                        }

                        try {
                            hdc.drawColor(Color.WHITE);

                            Book_view.CheckButtonPlay = false;
                            Book_view.DrawBook(hdc, paint);
                            // With an unreadable info file, thumbnails already loaded from storage
                            // are still drawn.
                            if (StepDownlaod == 1005 && ArrayStory_Cout > 0) {
                                DrawKeSach(hdc, paint);
                            }
                            // 1001 reopens every thumbnail from the freshly fetched catalog once
                            // and then moves to 2000, so later frames only draw the shelf.
                            if (StepDownlaod == 1001)//draw
                            {
                                //draw du lieu moi
                                StepDownlaod = 2000;
                                if (ArrayStore_Hbitmap != null) {
                                    for (int i = 0; i < ArrayStory_Cout; i++) {
                                        if (ArrayStore_Hbitmap[i] != null)
                                            ArrayStore_Hbitmap[i].Close();
                                    }
                                }
                                if (ArrayStore_Hbitmap != null) {
                                    int tong = ArrayStore_Hbitmap.length;
                                    for (int i = 0; i < tong; i++) {
                                        if (ArrayStore_Hbitmap[i] != null) {
                                            ArrayStore_Hbitmap[i].Close();
                                            ArrayStore_Hbitmap[i] = null;
                                        }
                                    }
                                }
                                ArrayStore_Hbitmap = new BITMAP_ANIMATION[PhoneDownload.mInfoCount];
                                for (int i = 0; i < PhoneDownload.mInfoCount; i++) {
                                    ArrayStore_Hbitmap[i] = new BITMAP_ANIMATION();
                                    String PathBitmap = PhoneDownload.mPathWantToSaveFileImage + PhoneDownload.mInfoStory[i].mStoryImageName;
                                    ArrayStore_Hbitmap[i].Open(PathBitmap, true);
                                    Log.e("LoadInfo", PathBitmap);
                                }
                                ArrayStory_Cout = PhoneDownload.mInfoCount;
                            }
                            if (StepDownlaod == 2000) {
                                DrawKeSach(hdc, paint);
                            }
                            // 0 means the first fetch has not returned yet; a waiting image and
                            // the loading animation show at the xBit, yBit anchor.
                            if (StepDownlaod == 0) {
                                if (image_chochut != null) {
                                    Common.DrawBitmapEX(hdc, image_chochut.GetBitmapCurrent(), xBit, yBit, 1.0f, 100, 0.0f, 0, 0, 0);
                                    Common.DrawBitmapEX(hdc, image_Loading.GetBitmapCurrent(), xBit + 100, 550, 1.0f, 100, 0.0f, 0, 0, 0);
                                }
                            }

                            if (StepDownlaod == MyPhoneDownload.STATUS_DOWNLOADING)//draw
                            {
                                if (image_dangtai != null) {
                                    Common.DrawBitmapEX(hdc, image_dangtai.GetBitmapCurrent(), xBit, yBit, 1.0f, 100, 0.0f, 0, 0, 0);
                                    Common.DrawBitmapEX(hdc, image_Loading.GetBitmapCurrent(), xBit + 100, 550, 1.0f, 100, 0.0f, 0, 0, 0);
                                }
                                paint.setTextSize(20);
                                paint.setColor(Color.RED);
                                // The progress text comes from the catalog downloader; the stored
                                // shelf shows beneath it when any thumbnail exists.
                                hdc.drawText(PhoneDownload.StatusDownload, 350, yBit + 295, paint);
                                if (ArrayStory_Cout > 0) {
                                    DrawKeSach(hdc, paint);
                                }

                            }
                            if (StepDownlaod == MyPhoneDownload.STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK || StepDownlaod == 1004 || LoiMang) { // LoiMang: a failed story download; the shelf still takes clicks
                                if (image_mangloi != null) {
                                    Common.DrawBitmapEX(hdc, image_mangloi.GetBitmapCurrent(), xBit - 80, yBit - 20, 1.0f, 100, 0.0f, 0, 0, 0);
                                }
                            }


                        } catch (Exception e) {
                            Log.e("Custumview", "ChuChoaBiLoiRoi " + e.getMessage() + " class " + e.getClass().toString());
                            e.printStackTrace();
                        }

                        if (m_Tick > Tick_Step) {

                            Tick_Step = Common.GetTickCount();
                        }
                        // A pending object click is cleared on each menu frame; the menu acts on
                        // clicks through onTouchEvent instead.
                        if (Book_view.ObjectMouseClick > -1) {

                            Book_view.ObjectMouseClick = -1;
                        }
                        break;
                    case 4://xem info book
                        RunStep4_ViewInfoTruyen(hdc, paint);
                        break;
                    case 5://kiem tra co sach trong may khong
                        RunStep5_CheckDownloadPlay(hdc, paint);
                        break;
                    case 6://downlaod
                        RunStep6_DownloadingTruyen(hdc, paint);
                        break;
                    case 7://view pack truyen
                        try {
                            RunStep7_DrawTruyen(hdc, paint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8: //page info
                        RunStep8(hdc, paint);
                        break;
                    default:
                        break;
                }
            }


        }

        /**
         * Frames are drawn in the 1280x720 layout because the canvas is scaled by the ratios
         * first. A null canvas, when the surface is not available, skips the frame and the loop
         * tries again.
         */
        @Override
        public void run() {
            Canvas canvas = null;
            Paint paint = new Paint();
            while (mRun) {
                canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    int saved = 1;
                    try {
                        saved = canvas.save();
                        canvas.scale(m_fRatioX, m_fRatioY, 0, 0);//ty le man hinh

                        if (m_isStoryPause == false)//view bi pause khong draw nua tranh loi
                        {
                            Draw(canvas, paint);
                        }
                        canvas.restore();

                    } catch (Exception e) {
                        canvas.restoreToCount(saved); // the next frame starts from the same canvas state
                    }
                    // The canvas is posted after an exception too, so the lock taken above is
                    // released.
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }


        /**
         * Draws up to six thumbnails starting at IndexStartList in two rows of three: x 350, 550
         * and 750, y 320, then y 490 from the fourth on. A story flagged TextNewStory gets the
         * image_new badge 15 up and to the left. Example: with IndexStartList 2 and 10 stories,
         * stories 2 to 7 show.
         */
        void DrawKeSach(Canvas hdc, Paint paint) {
            int x_start = 350;
            int y_start = 320;

            if (ArrayStore_Hbitmap != null) {
                int dem = 0;
                for (int i = IndexStartList; i < ArrayStory_Cout; i++) {
                    dem++;
                    if (dem > 6)//2 dong 3 cot =6
                    {
                        break;
                    }
                    // The fourth thumbnail wraps to the second row, 170 lower; ClickMenuListTruyen
                    // uses the same cell sizes.
                    if (dem == 4) {
                        x_start = 350;
                        y_start += 170;

                    }
                    if (ArrayStore_Hbitmap[i] != null) {
                        BITMAP_ANIMATION bmp = ArrayStore_Hbitmap[i];
                        bmp.GetBitmapCurrent();
                        Common.DrawBitmapEX(hdc, ArrayStore_Hbitmap[i].GetBitmapCurrent(), x_start, y_start, 1.0f, 100, 0.0f, 0, 0, 0);
                        if (PhoneDownload != null) {
                            if (PhoneDownload.mInfoStory != null) {
                                if (PhoneDownload.mInfoStory[i] != null) {
                                    if (PhoneDownload.mInfoStory[i].TextNewStory) {
                                        Common.DrawBitmapEX(hdc, image_new.GetBitmapCurrent(), x_start - 15, y_start - 15, 1.2f, 100, 30.0f, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    }
                    x_start += 200;
                }
            }
        }

        /**
         * The first frame, with StepInStep -1, opens the story's summary pack into Book_Tmp,
         * checks whether the full pack is stored and sets the button delay. Later frames draw the
         * summary and, after the delay, the Play or Download button. Any exception skips the rest
         * of the frame.
         */
        void RunStep4_ViewInfoTruyen(Canvas hdc, Paint paint) {
            long tick = Common.GetTickCount();
            try {
                Book_view.DrawBook(hdc, paint);
                if (StepInStep == -1) {
                    TickStartInfoButton = tick + 2500;
                    StepInStep = 0;
                    //1.open file info

                    PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
                    PathGame += "/" + "DataSNS_Supia" + "/";

                    // ClickMenuListTruyen checked Index_truyenRun against mInfoCount before
                    // entering this step.
                    String Path = PathGame + PhoneDownload.mInfoStory[Index_truyenRun].mSummaryPackageName;
                    Log.e("Open INfo truyen", "Path=" + Path);
                    {

                        {
                            Book_Tmp.OpenFromPackFile(Path, PackMemory);
                            Book_Tmp.LoadPage(0); // quan trong ko tu gan dk
                            Book_Tmp.ResetTime(0);

                        }
                    }
                    Info_HaveBook = false;
                    Path = PathGame + PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
                    Log.e("CheckPackBook", "Path=" + Path + " ok ");
                    try {
                        // The Play/Download choice rests on this single check made when the screen
                        // opens.
                        Info_HaveBook = Common.IsFileExist(Path);
                    } catch (Exception e) {
                        Info_HaveBook = false;
                    }

                } else {

                    // Later frames draw the summary over the book page drawn above.
                    Book_Tmp.DrawObject(hdc, paint, 0, 0, 100);

                    if (tick > TickStartInfoButton) {
                        //button info

                        if (Info_HaveBook) {
                            Common.DrawBitmapEX(hdc, image_ButtonInfo_Play_true.GetBitmapCurrent(), x_buttonInfo, y_buttonInfo, 1.0f, 90, 0.0f, 0, 0, 0);
                        } else {
                            Common.DrawBitmapEX(hdc, image_ButtonInfo_Download_true.GetBitmapCurrent(), x_buttonInfo, y_buttonInfo, 1.0f, 90, 0.0f, 0, 0, 0);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }

        /**
         * Sets step 6 first, then switches to 7 if the pack is already stored. Otherwise it starts
         * the pack download, returning to the menu with LoiMang set when there is no network. An
         * exception sends it to step 2, which reloads the menu.
         */
        void RunStep5_CheckDownloadPlay(Canvas hdc, Paint paint) {

            PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
            PathGame += "/" + "DataSNS_Supia" + "/";
            String s = PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
            Log.e("LoadTruyen", s);
            Phone_Step = 6;
            Book_view.CheckButtonPlay = true;
            {
                String TruyenPack = PathGame + s;
                try {
                    if (Common.IsFileExist(TruyenPack)) {

                        // The page's sounds are closed and the book closed before the story pack
                        // replaces it.
                        for (int i = 0; i < Book_view.Page.TongObject; i++) {

                            if (Book_view.Page.Array_Object[i] != null) {
                                if (Book_view.Page.Array_Object[i].Sound_Action != null) {
                                    Book_view.Page.Array_Object[i].Sound_Action.Close();
                                }
                            }
                        }
                        Book_view.Close();
                        Log.e("Xem truyen", "Thay pack: " + TruyenPack);
                        Book_view.OpenFromPackFile(TruyenPack, PackMemory);
                        Log.e("Xem truyen", "001 Thay pack: " + TruyenPack);
                        Phone_Step = 7;
                        Log.e("Xem truyen", "002 Thay pack: " + TruyenPack);
                        Book_view.ResetTime(0);
                    } else {
                        Log.e("Xem truyen", "0 Thay pack: " + TruyenPack + "Chuan bi downlado");
                        //downlaod
                        int StepDownload = PhoneDownloadTemp.DownloadPackageFile(PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName, TruyenPack);
                        Log.e("Xem truyen", "0 Thay pack: " + TruyenPack + "Chuan bi downlado vua goi xong downlado step " + StepDownload);
                        // Any other status leaves step 6 in place, and its frames then poll the
                        // download.
                        if (StepDownload == MyPhoneDownload.STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK) {
                            Phone_Step = 3;
                            LoiMang = true;
                            Log.e("Xem truyen", "Chuyen trang thay 0 downlado duoc");
                        } else {
                            LoiMang = false;
                        }

                    }
                } catch (Exception e) {
                    Phone_Step = 2;
                    Log.e("Xem truyen", "0 Thay pack: " + TruyenPack + " va truyen bi loi load lai menu");
                }

            }
        }

        /**
         * Each frame draws the book page, the loading images and a bytes-done line until the
         * download manager reports finished; then the file is moved into place and the story
         * opens. Example: 512000 of 2048000 bytes shows 512000/2048000 (25 %).
         */
        void RunStep6_DownloadingTruyen(Canvas hdc, Paint paint) throws IOException {
            String s;
            Log.e("Xem truyen", "downalding" + PhoneDownloadTemp.mPercentDownloaded_PackageFile);
            Book_view.DrawBook(hdc, paint);
            Common.DrawBitmapEX(hdc, image_dangtai.GetBitmapCurrent(), xBit, yBit, 1.0f, 100, 0.0f, 0, 0, 0);
            Common.DrawBitmapEX(hdc, image_Loading.GetBitmapCurrent(), xBit + 100, 550, 1.0f, 100, 0.0f, 0, 0, 0);

            int Tong = PhoneDownloadTemp.mDownloadManager.mSizeOfFile;
            int IndexSize = PhoneDownloadTemp.mDownloadManager.mSizeDownloaded;
            // The percentage is computed as long so sizes above about 21 million bytes do not
            // overflow int, and a zero total shows 0 instead of dividing by zero.
            s = IndexSize + "/" + Tong + " (" + (Tong > 0 ? IndexSize * 100L / Tong : 0) + " %)";
            paint.setTextSize(20);
            paint.setColor(Color.RED);
            hdc.drawText(s, 500, 520, paint);

            if (PhoneDownloadTemp.mDownloadManager.IsDownloadFinish()) {
                PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
                PathGame += "/" + "DataSNS_Supia" + "/";
                s = PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
                Log.e("Downlaod truyen", "downlado xong");
                String TruyenPack = PathGame + s;
                //temp
                Common.RenameFile(PhoneDownloadTemp.mDownloadManager.PathTemp, TruyenPack);
                PhoneDownloadTemp.Close();
                if (Common.IsFileExist(TruyenPack)) {
                    Log.e("Xem truyen", "0000Thay pack: " + TruyenPack);
                    Book_view.OpenFromPackFile(TruyenPack, PackMemory);
                    Log.e("Xem truyen", "001 Thay pack: " + TruyenPack);
                    Phone_Step = 7;
                    Tick_Step = 1;
                    Log.e("Xem truyen", "002 Thay pack: " + TruyenPack);
                    Book_view.ResetTime(0);
                    Book_Tmp.Close();
                } else {
                    // If the renamed file is missing, the menu reloads and a new download of the
                    // pack starts.
                    Phone_Step = 2;
                    Log.e("Xem truyen", "0 Thay pack: " + TruyenPack + "Chuan bi view lai menu");
                    PhoneDownloadTemp.DownloadPackageFile(PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName, TruyenPack);
                }
            }
        }

        /**
         * Draws the story page on white, then the six controls with Transparent 40 or 42 and zoom
         * 1, or Transparent 70 or 85 and zoom 1.5 for the one ButtonControl marks as pressed. The
         * corner Next is hidden while the page has its own next object.
         */
        void RunStep7_DrawTruyen(Canvas hdc, Paint paint) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
            int Transparent;
            float zoom;
            if (Tick_Step == 1) {
                Tick_Step = Common.GetTickCount();
                Book_view.ResetTime(0);
            }

            hdc.drawColor(Color.WHITE);
            Book_view.DrawBook(hdc, paint);
            // A page with m_index_nextButtonOBZ above 0 has its own next object, so the corner
            // Next is not drawn and onTouchEvent ignores presses on it.
            if (Book_view.Page.m_index_nextButtonOBZ > 0) {
                m_ShowNextButton = false;
            } else {
                m_ShowNextButton = true;
            }

            //------back
            if (ButtonControl == 3) {
                Transparent = 70;
                zoom = 1.5f;

            } else {
                Transparent = 40;
                zoom = 1.0f;
            }
            Common.DrawBitmapEX(hdc, image_Back.GetBitmapCurrent(), 5, 620, zoom, Transparent, 0.0f, 0, 0, 0);
            if (ButtonControl == 4) {
                Transparent = 70;
                zoom = 1.5f;

            } else {
                Transparent = 40;
                zoom = 1.0f;
            }
            if (m_ShowNextButton) {
                Common.DrawBitmapEX(hdc, image_Next.GetBitmapCurrent(), 1175, 620, zoom, Transparent, 0.0f, 0, 0, 0);
            }

            //----draw button
            if (ButtonControl == 1) {
                Transparent = 70;
                zoom = 1.5f;
            } else {
                Transparent = 40;
                zoom = 1.0f;
            }
            //---autoplay button

            if (Book_view.AutoNextPage) {
                Common.DrawBitmapEX(hdc, image_pause.GetBitmapCurrent(), 5, 5, zoom, Transparent, 0.0f, 0, 0, 0);
            } else {
                Common.DrawBitmapEX(hdc, image_play.GetBitmapCurrent(), 5, 5, zoom, Transparent, 0.0f, 0, 0, 0);
            }

            //---sound
            if (ButtonControl == 2) {
                Transparent = 70;
                zoom = 1.5f;
            } else {
                Transparent = 40;
                zoom = 1.0f;
            }

            if (Book_view.SOundON) {
                Common.DrawBitmapEX(hdc, image_soundon.GetBitmapCurrent(), 1175, 5, zoom, Transparent, 0.0f, 0, 0, 0);

            } else {
                Common.DrawBitmapEX(hdc, image_soundoff.GetBitmapCurrent(), 1175, 5, zoom, Transparent, 0.0f, 0, 0, 0);
            }

            if (ButtonControl == 5) {
                Transparent = 85;
                zoom = 1.5f;
            } else {
                Transparent = 40;
                zoom = 1.0f;
            }
            Common.DrawBitmapEX(hdc, image_Book_Replay.GetBitmapCurrent(), 105, 5, zoom, Transparent, 0.0f, 0, 0, 0);

            if (ButtonControl == 6) {
                Transparent = 85;
                zoom = 1.5f;
            } else {
                Transparent = 42;
                zoom = 1.0f;
            }
            Common.DrawBitmapEX(hdc, image_Book_Home.GetBitmapCurrent(), 205, 5, zoom, Transparent, 0.0f, 0, 0, 0);


            // A tap on the page's own next object turns the page, and the pending click is cleared
            // so it acts once.
            if (Book_view.ObjectMouseClick > -1) //lenh tay
            {
                if (Book_view.ObjectMouseClick == Book_view.Page.m_index_nextButtonOBZ) {
                    Book_view.NextPage();
                    Book_view.ObjectMouseClick = -1;
                }
            }
        }

        /**
         * Draws the pack that menu object 11 opened from Buff_Info.
         */
        void RunStep8(Canvas hdc, Paint paint) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
            Book_view.DrawBook(hdc, paint);

        }

    }

    /**
     * Handles a release on the info screen. A top corner returns to the menu; a tap in the button
     * area plays a stored story or goes to step 5 to fetch it. Taps elsewhere do nothing.
     */
    private void ClickInfoBook(int x, int y) {
        String Path;
        String m_test = "Mouse (" + x + "," + y + ")";
        Log.e("ClickInfo", m_test);
        if (y < 105) {
            if (x < 105 || x > 1175) {
                // StepInStep -1 makes the next visit to the info screen reload the summary pack.
                StepInStep = -1;
                Phone_Step = 3;
                return;
            }
        }
        // The hit box reaches 200 to the left of and 500 above the button anchor (940, 490).
        // Example: a tap at (800, 300) counts, while one at (700, 300) does not.
        if (x > x_buttonInfo - 200 && x < x_buttonInfo + image_ButtonInfo_Download_true.nHeight) {
            if (y > y_buttonInfo - 500 && y < y_buttonInfo + image_ButtonInfo_Download_true.nWidth) {
                if (!Info_HaveBook) {
                    Phone_Step = 5;
                } else {
                    Phone_Step = 7;
                    PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
                    PathGame += "/" + "DataSNS_Supia" + "/";
                    Path = PathGame + PhoneDownload.mInfoStory[Index_truyenRun].mStoryPackageName;
                    Log.e("LoadTruyen tu info", Path);
                    try {
                        // If the pack fails to open, the menu reloads through step 2.
                        Book_view.OpenFromPackFile(Path, PackMemory);
                        Log.e("Custumview", "open pack xong");
                    } catch (Exception e) {
                        Log.e("Custumview", "Load truyen bi loi nen ve menu");
                        Phone_Step = 2;
                    }
                    return;
                }
            }

        }

    }

    /**
     * Turns a shelf tap into a story index and opens the info screen, or goes to step 5 when the
     * summary pack is missing. Taps are ignored before the first catalog fetch returns, for the
     * offline statuses, and while downloading with no thumbnails.
     */
    private void ClickMenuListTruyen(int x, int y) {

        if (x <= 915 && y <= 620) {
            if (StepDownlaod != MyPhoneDownload.STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK && StepDownlaod != 1004 && StepDownlaod != 0) {
                if (StepDownlaod == MyPhoneDownload.STATUS_DOWNLOADING && ArrayStory_Cout <= 0) {
                    return;
                }
                int IndexSelect;
                // Cells are 200 wide and 170 tall starting at (350, 320), three per row, as in
                // DrawKeSach. Example: (600, 500) gives column 1, row 1 and cell 4, which is story
                // 6 when IndexStartList is 2. Integer division truncates toward zero, so taps a
                // little left of or above the first cell also land in it.
                int indexx = (x - 350) / 200;
                int indexy = (y - 320) / 170;
                IndexSelect = indexx + indexy * 3;
                Index_truyenRun = IndexStartList + IndexSelect;
                String m_test = "Click Menu list ( " + x + "," + y + ") IndexSelect:" + IndexSelect + " Willrun " + Index_truyenRun + " PhoneDownload.mInfoCount " + PhoneDownload.mInfoCount;
                Log.e("ClickList", m_test);

                // Indices beyond the catalog, such as empty cells, clear the selection.
                if (Index_truyenRun >= 0 && Index_truyenRun < PhoneDownload.mInfoCount) {
                    Phone_Step = 4;
                    StepInStep = -1;
                    PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
                    PathGame += "/" + "DataSNS_Supia" + "/";
                    String Path;

                    {
                        Path = PathGame + PhoneDownload.mInfoStory[Index_truyenRun].mSummaryPackageName;
                        Log.e("Open INfo truyen", "Path=" + Path);
                        try {
                            if (!Common.IsFileExist(Path))//khong co FILE INFO
                            {
                                Phone_Step = 5; //xem thang ko co danh dau
                                // bi loi check lai
                            }
                        } catch (Exception e) {
                            Phone_Step = 5;
                        }
                    }
                    return;
                } else {

                    Index_truyenRun = -1;
                }


            }
        }

    }
}
