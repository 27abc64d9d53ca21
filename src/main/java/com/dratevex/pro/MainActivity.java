/*
 * Runs a translation screen: createContentView inflates the layout and calls initContentView,
 * which wires the views and calls init to load the language table from a JSON string resource and
 * restore the last text and language indexes from preferences. Pressing translate calls translate,
 * which cancels any running TranslationTask and starts a new one for the background lookup. When
 * isDic is set it also starts a dictionary lookup whose JSON reply arrives in onHandlerSuc.
 * onPostExecute shows the result, stores a history row through db and enables the copy, share,
 * star and speech controls, while speech output runs play, playText, a voice-data check result in
 * onActivityResult, a new TextToSpeech and finally onInit, which speaks res. The fields pre, next,
 * text1 and res carry state between these steps, and the preferences files "storage" and "trans"
 * keep the input text and language indexes across launches.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.task.IDataResult;
import com.pelnodor.utils.ResUtils;
import com.dratevex.base.help.DLog;
import com.dratevex.book.slide.TeamDetailAct;
import com.my.R;
import com.tordenia.report.CreateFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vqi.base.DrawerAct;

/**
 * Translation screen. Languages are kept in two parallel lists, _langs for codes and _langNames
 * for display names, with "auto" at index 0. pre indexes these lists directly. next indexes the
 * target spinner, which leaves out "auto", so the target language is always _langs.get(next + 1).
 */
public class MainActivity extends DrawerAct implements View.OnClickListener,
        OnInitListener, IDataResult {

    /**
     * Separator placed between the source and target language names, both in the share text from
     * getResult and in the sl_el history value, giving text such as "English»French".
     */
    public static String ltd = "»";
    public static final String TAG = "TranslationAct";
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 100;
    private EditText sourceEdit;
    TextView target_dict;
    private ImageButton translateBtn;
    private ImageButton swapBtn;
    private ImageButton smsBtn;
    private ImageButton historyBtn;
    private Button sourceBtn;
    private Button targetBtn;
    private TextView target;
    private TextView target2;
    private View loading;
    private TextView progress_tv;
    private Button clearBtn;
    private Button chaBtn;
    private Button dialogBtn;
    private String skinsText;
    private ImageView playBtn;
    private LinearLayout target_region;
    private boolean fillEdit;
    private ImageView imageView;
    /**
     * Row id of the history entry written after the last translation; 0 means none, and the star
     * tap does nothing until onPostExecute has set it.
     */
    private long currentId;
    /**
     * Star state of the current history row: 1 starred, 0 not. onPostExecute sets it from the
     * insert result, and each star tap flips it whatever updateStatus returned.
     */
    int affected;
    SharedPreferences storage;
    private boolean flags;
    private boolean can;
    private ListView listView;
    View popView;
    private ProgressBar tloading;
    private ProgressBar ttsloading;
    private Spinner sp_source, sp_target;
    private TextToSpeech mTts;
    private boolean isDic = false;
    ArrayList<String> matches;

    LinkedList<String> _langNames = new LinkedList<String>();
    LinkedList<String> _langs = new LinkedList<String>();
    private static final int REQ_LOGIN = 9;
    DBHelper db;
    ImageButton copy;
    ImageButton target_share;
    SharedPreferences.Editor editor;
    private String langpair;
    String copy_result;

    /**
     * Runs from initContentView after the spinners are looked up, since it attaches adapters and
     * listeners to them. It restores the input text, loads the language lists and restores pre and
     * next, letting intent extras override them.
     */
    private void init() {
        storage = getSharedPreferences("storage", MODE_PRIVATE);
        sourceEdit = (EditText) findViewById(R.id.sourceEdit);
        clearBtn = (Button) findViewById(R.id.clear);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceEdit.setText("");
            }
        });

        // A shared-text intent (ACTION_SEND with EXTRA_TEXT) takes priority over the text saved
        // under "data".
        String action = getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_SEND)
                && getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
            sourceEdit.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        } else
            sourceEdit.setText(storage.getString("data", ""));

        // Places the cursor after the restored text so typing continues at the end.
        sourceEdit.setSelection(sourceEdit.getText().length());
        if (sourceEdit.getText().length() != 0)
            clearBtn.setVisibility(View.VISIBLE);
        target = (TextView) findViewById(R.id.target);

        loading = findViewById(R.id.loading);
        progress_tv = (TextView) findViewById(R.id.progress_tv);
        loading.setVisibility(View.GONE);
        sourceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is committed to "data" at once, so the text survives a restart. The
                // clear button hides when the text is only whitespace, e.g. "  " has trimmed
                // length 0.
                storage.edit().putString("data", s.toString()).commit();
                if (s.toString().trim().length() == 0)
                    clearBtn.setVisibility(View.INVISIBLE);
                else
                    clearBtn.setVisibility(View.VISIBLE);
            }
        });

        translateBtn = (ImageButton) findViewById(R.id.translate);
        imageView = (ImageView) findViewById(R.id.star);
        translateBtn.setOnClickListener(this);
        swapBtn = (ImageButton) findViewById(R.id.rotate);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the star toggles the status of the last saved translation: state 0
                // writes status 1, and state 1 writes status 0. The icon changes only when
                // updateStatus returns more than zero, but affected is set to the new state in
                // either case.
                if (MainActivity.this.currentId != 0) {
                    if (affected == 0) {
                        affected = db.updateStatus(currentId, 1);
                        if (affected > 0) {
                            imageView
                                    .setImageResource(R.drawable.ic_star_active);
                        }
                        affected = 1;
                    } else {
                        affected = db.updateStatus(currentId, 0);
                        if (affected > 0) {
                            imageView
                                    .setImageResource(R.drawable.ic_star_inactive);
                        }
                        affected = 0;
                    }
                }
            }
        });

        // The "trans" preferences hold isDic, which defaults to true so the dictionary lookup runs
        // unless it was turned off. They also hold sl and el, the last source and target indexes
        // written by toggleSourceTarget, the swap button and select.
        shared = context.getSharedPreferences("trans", MODE_PRIVATE);
        isDic = shared.getBoolean("isDic", true);
        editor = shared.edit();
        try {
            // The resource is parsed as a JSON object whose keys are language codes and whose
            // values are display names. Each key other than "auto" is appended to both lists in
            // iteration order, then "auto" is put at the front of each, so the lists stay the same
            // length and index-aligned. A missing "auto" key or bad JSON throws into the catch,
            // leaving the lists with whatever was added before.
            String sl_tl = getString(R.string.code);
            JSONObject jo = new JSONObject(sl_tl);
            for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String key = it.next();
                if (key.equals("auto")) {
                    jo.getString(key);
                } else {
                    String val = jo.getString(key);
                    _langNames.add(val);
                    _langs.add(key);
                }
            }
            _langNames.addFirst(jo.getString("auto"));
            _langs.addFirst("auto");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both default to 0, meaning auto-detect as the source and the first real language as the
        // target.
        pre = shared.getInt("sl", 0);
        next = shared.getInt("el", 0);


        swapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation operatingAnim = AnimationUtils.loadAnimation(
                        MainActivity.this, R.anim.rotate_in);
                operatingAnim.setInterpolator(new LinearInterpolator());
                v.startAnimation(operatingAnim);
                // Swapping is skipped while the source is auto, which has no target entry. With
                // pre 3 and next 1, temp is 1, next becomes 2 and pre becomes 2, so the old source
                // at list index 3 becomes the target and the old target at list index 2 becomes
                // the source. The new indexes are committed before swapTranslation moves the
                // spinners.
                if (pre != 0) {
                    Log.v(TAG, "pre=" + pre + ",next=" + next);
                    int temp = next;
                    next = pre - 1;
                    pre = temp + 1;
                    editor.putInt("el", next);
                    editor.putInt("sl", pre);
                    editor.commit();
                    swapTranslation();
                }
            }
        });

        // A copy is used so that removing the auto entry leaves _langNames untouched, since the
        // source spinner and every lookup by pre still need it.
        LinkedList<String> temp = new LinkedList<String>(_langNames);
        temp.removeFirst();
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                temp);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_target.setAdapter(adapter);
        sp_target.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toggleSourceTarget(false, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, _langNames);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_source.setAdapter(adapter2);
        sp_source.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toggleSourceTarget(true, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A caller may pass pre, next and source as string extras. They replace the restored
        // indexes and the input text, and the text is selected so typing replaces it.
        // Integer.parseInt throws NumberFormatException here on a missing or non-numeric next or
        // pre value, and the presence of "pre" also keeps onPostExecute from writing a history
        // row.
        if (getIntent().getStringExtra("pre") != null) {
            pre = Integer.parseInt(getIntent().getStringExtra("pre"));
            next = Integer.parseInt(getIntent().getStringExtra("next"));
            text1 = getIntent().getStringExtra("source");
            sourceEdit.setText(text1);
            translateBtn.setVisibility(View.VISIBLE);
            Log.v(TAG, "receive intent ,pre=" + pre + " next=" + next);
            sourceEdit.selectAll();
        }

        // Applying the indexes to the spinners can fire their listeners, which call
        // toggleSourceTarget. If either call throws, both indexes fall back to 0 in memory only,
        // and the preferences keep their old values.
        try {
            sp_source.setSelection(pre);
            sp_target.setSelection(next);
        } catch (Exception e) {
            e.printStackTrace();
            pre = 0;
            next = 0;
        }
        // The hint names the source language only when one is chosen; with auto it is left
        // unchanged.
        if (pre != 0) {
            sourceEdit.setHint(getString(R.string.input) + ":" + _langNames.get(pre));
        }
    }

    /**
     * Listener target for both spinners. isLeft true stores the source position in pre and "sl",
     * and false stores the target spinner position in next and "el". Each change is committed
     * immediately, and only the source side refreshes the input hint, which is skipped for auto at
     * position 0.
     */
    public void toggleSourceTarget(boolean isLeft, int whichButton) {
        if (isLeft) {
            pre = whichButton;
            editor.putInt("sl", whichButton);
            editor.commit();
            if (pre != 0) {
                sourceEdit.setHint(getString(R.string.input) + ":" + _langNames.get(pre));
            }
        } else {
            next = whichButton;
            editor.putInt("el", whichButton);
            editor.commit();
        }
        Log.v(TAG, "toggleSourceTarget pre=" + pre + ",next=" + next);
    }

    /**
     * Input text of the current request, read by the task in the background and later by getResult
     * and the history row.
     */
    String text1;
    protected int pre;
    protected int next;
    public boolean isSupported = false;

    /**
     * Records whether a translation is available to share, then asks for the options menu to be
     * rebuilt so onCreateOptionsMenu can keep or drop the share item.
     */
    private void canshareIt(boolean can) {
        this.can = can;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item, menu);
        // The inflated menu always contains the share item. It is removed while can is false,
        // which is the case before the first successful translation and after a failed one.
        if (!can)
            menu.removeItem(R.id.main_option_can);
        return true;
    }

    /**
     * Called after the swap button has already changed pre and next; it moves both spinners to the
     * new positions. No auto check is needed for the hint, since a swap sets pre to the old next
     * plus 1, which is at least 1.
     */
    public void swapTranslation() {
        sourceEdit.setHint(getString(R.string.input) + ":" + _langNames.get(pre));
        sp_source.setSelection(pre);
        sp_target.setSelection(next);

    }

    String flag = "contact2";

    @Override
    public void initView() {
        super.initView();
        setLeftIcon(R.drawable.ic_menu_white_48dp, new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void createSlideView(NavigationView view) {
        super.createSlideView(view);
    }

    public void invalidateMenu(String uri) {
    }

    String uri;
    View view;

    /**
     * Defers the inflateGo call by 200 ms on a Handler bound to the calling thread's looper;
     * createContentView calls this once the content view is built.
     */
    public void inflate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoumiAdsUtils.inflateGo(MainActivity.this);
            }
        }, 200);
    }

    /**
     * Reveals the result card after a successful translation. The slide-in animation plays only
     * when the Constants flag tested here is false.
     */
    public void cardAnim() {
        view_frame.setVisibility(View.VISIBLE);
        if (!Constants.enableShanbei) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_right_in);
            view_frame.startAnimation(anim);
        }
    }

    /**
     * Request code for the voice-data check. It differs from 1 (SMS) and 100 (voice input) so that
     * onActivityResult can tell the replies apart.
     */
    private static final int REQ_TTS_STATUS_CHECK = 8;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the SMS picker started from the navigation menu. Its "sms" extra
        // becomes the input, pre is reset to 0 so the language is auto-detected, and the
        // translation starts at once. The spinner and "sl" are not touched here; select may move
        // them once a detected code comes back.
        if (resultCode == RESULT_OK && requestCode == 1) {
            text1 = data.getStringExtra("sms");
            sourceEdit.setText(text1);
            sourceEdit.selectAll();
            pre = 0;
            translate(text1);
        } else if (requestCode == REQ_TTS_STATUS_CHECK) {
            switch (resultCode) {
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    // missing data, install it
                    DLog.logE("Need language stuff:" + resultCode);
                    Intent dataIntent = new Intent();
                    dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(dataIntent);
                    break;
                // On success a fresh engine is built for every check. The previous one is shut
                // down first so only one engine is held, and speaking itself happens in onInit
                // once the new engine is ready.
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    // success, create the TTS instance in place of the last one
                    if (mTts != null) {
                        mTts.shutdown();
                    }
                    mTts = new TextToSpeech(this, this);
                    DLog.logE("TTS Engine is installed!");
                    break;
                default:
                    DLog.logE("Got a failure. TTS apparently not available");
            }
        } else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
                && resultCode == RESULT_OK) {
            matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // With at least one candidate, the pick list opens and the top candidate is also shown
            // in a toast. Tapping a row copies that phrase into the input and closes the list
            // without translating it.
            if (matches.size() > 0) {
                popView.setVisibility(View.VISIBLE);
                result_adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, matches);

                listView.setAdapter(result_adapter);
                listView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String result = matches.get(position);
                        sourceEdit.setText(result);
                        popView.setVisibility(View.GONE);
                    }
                });

                Toast.makeText(getApplicationContext(),
                        matches.get(0).toString(), Toast.LENGTH_LONG).show();

            } else {
                popView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Asks the package manager for activities that handle ACTION_RECOGNIZE_SPEECH. Any match means
     * voice input can be started, and any exception is treated as not available.
     */
    private static boolean isSpeechRecognitionActivityPresented(
            Activity callerActivity) {
        boolean isActivityFound = false;
        try {
            // Get a reference to the PackageManager.
            final PackageManager packageManager = callerActivity
                    .getPackageManager();
            // Build an Intent specifying the service.
            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Check if the recognition service is available.
            final List<ResolveInfo> recognizers = packageManager
                    .queryIntentActivities(intent, 0);
            if (recognizers.size() != 0) {
                // The Android speech recognition engine is present.
                isActivityFound = true;
            } else {
                // The Android speech recognition engine is NOT present.
                isActivityFound = false;
            }
        } catch (Exception e) {
            isActivityFound = false;
        }
        return isActivityFound;
    }

    /**
     * Shows a confirmation dialog whose install button opens a market: details page for a voice
     * search package; if no activity can handle that URI, the exception is swallowed. The flags
     * keep that store screen out of the back stack and clear it when the task is reset.
     */
    private static void installGoogleVoiceSearch(final Activity ownerActivity) {

        Dialog dialog = new AlertDialog.Builder(ownerActivity)
                .setMessage("google voice search install ?")
                .setTitle("from Google market install voice search")
                .setPositiveButton("install",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.google.android.voicesearch"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    ownerActivity.startActivity(intent);
                                } catch (Exception ex) {
                                    // Nothing to do.
                                }
                            }
                        }).setNegativeButton("cancel", null).create();
        dialog.show();
    }

    public int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Looks up the result views and hides the copy, share and card controls until a translation
     * succeeds. sp_source and sp_target must be found before init runs, and speak must run before
     * any result arrives so that tv is set when onPostExecute uses it.
     */
    public void initContentView() {
        target_dict = (TextView) findViewById(R.id.target_dict);
        view_frame = findViewById(R.id.frame);
        view_frame.setVisibility(View.INVISIBLE);
        copy = (ImageButton) findViewById(R.id.copy);
        copy.setVisibility(View.INVISIBLE);
        target_share = (ImageButton) findViewById(R.id.target_share);
        target_share.setVisibility(View.INVISIBLE);
        copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                copyTranslate();
            }
        });

        target_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                slide(3);
            }
        });
        listView = (ListView) findViewById(R.id.list_result);
        popView = findViewById(R.id.pop_result);
        popView.setVisibility(View.GONE);
        findViewById(R.id.rotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Animation operatingAnim = AnimationUtils.loadAnimation(
                        MainActivity.this, R.anim.rotate_in);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                arg0.startAnimation(operatingAnim);
            }
        });
        sp_source = (Spinner) findViewById(R.id.sp_source);
        sp_target = (Spinner) findViewById(R.id.sp_target);
        findViewById(R.id.voice_search).setOnClickListener(this);
        View frame = findViewById(R.id.frame);
        frame.setVisibility(View.GONE);
        init();
        speak();
    }

    /**
     * Back first closes an open speech pick list and consumes the key; otherwise the superclass
     * handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // back key closes the speech result list first
        if (keyCode == KeyEvent.KEYCODE_BACK && popView.getVisibility() == View.VISIBLE) {
            popView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    View view_frame;

    /**
     * Only item 3 does anything: it shares the text from getResult as plain text through a
     * chooser, also setting sms_body for messaging apps that read that extra. The share button and
     * menu item only appear after a successful translation, when getResult has text.
     */
    public void slide(int itemId) {
        if (itemId == 3) {
            String result = getResult();
            Intent _intent = new Intent();
            _intent.setAction(Intent.ACTION_SEND);
            _intent.putExtra(Intent.EXTRA_TEXT, result);
            _intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            _intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
            _intent.putExtra("sms_body", result); // 短信的内容
            _intent.setType("text/plain"); // 纯文本
            startActivity(Intent.createChooser(_intent, getString(R.string.app_name)));
        }
    }

    /**
     * Moves the source to a detected language code. The code is matched against _langs after
     * trimming both sides, so a returned " fr " matches an entry "fr". An unknown code, or one
     * already selected, changes nothing; a match updates pre, the spinner, "sl" and the hint.
     */
    private void select(String lang) {
        Log.v(TAG, "select lang = " + lang);
        int count = _langs.size();
        int select = -1;
        for (int i = 0; i < count; i++) {
            if (_langs.get(i).toString().trim().equals(lang.trim())) {
                select = i;
                break;
            }
        }
        if (select != -1 && select != pre) {
            sp_source.setSelection(select);
            pre = select;
            editor.putInt("sl", pre).commit();
            sourceEdit.setHint(getString(R.string.input) + ":"
                    + _langNames.get(pre));

        }

    }

    /**
     * Enables the speak control only when the target code starts with one of the listed prefixes;
     * a target "de" enables it while "ja" does not, and a longer code such as "en-GB" would also
     * pass. When speech is disabled only the icon is removed, so the language name set just before
     * in onPostExecute stays.
     */
    public void supportLanguage() {
        String temp = _langs.get(next + 1);
        if (temp.startsWith("en") || temp.startsWith("es") || temp.startsWith("spa")
                || temp.startsWith("fr") || temp.startsWith("it")
                || temp.startsWith("de")) {
            isSupported = true;
            tv.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_speak_tts, 0, 0, 0);
            tv.setText(_langNames.get(next + 1));
        } else {
            isSupported = false;
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Builds the share text from the input, the dictionary text with the font and break markup
     * pieces replaced, the translation, and finally the source and target names joined by ltd.
     * With auto as the source, the first name is the auto entry's display name. Returns null when
     * the last translation failed or none has run.
     */
    public String getResult() {
        if (res == null)
            return null;
        return text1
                + "\n"
                + target_dict
                .getText()
                .toString()
                .replace(preHtml, "")
                .replace("<br/>", "\n")
                .replace("</font>", "")
                + "\n"
                + res
                + "\n\n"
                + _langNames.get(pre)
                + ltd
                + _langNames.get(next + 1);
    }

    SharedPreferences shared;

    @Override
    public void onClick(View arg0) {
        // Handles both the translate button and the voice input button. The input is trimmed
        // before translation, so surrounding spaces are neither sent nor saved.
        int vid = arg0.getId();
        if (vid == R.id.translate) {
            text1 = sourceEdit.getText().toString().trim();
            translate(text1);
        } else if (vid == R.id.voice_search) {
            if (isSpeechRecognitionActivityPresented(this)) {
                startRecognitionActivity(this);
            } else {
                installGoogleVoiceSearch(this);
            }
        }
    }


    /**
     * Requests up to 20 web-search style candidates in the current source language. With pre 0,
     * the language extra is "auto" and the prompt is the auto entry's name. The result returns to
     * onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
     */
    private void startRecognitionActivity(Activity callerActivity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, _langs.get(pre));
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, _langNames.get(pre));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 20);
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    /**
     * Empty or null text returns before any state changes. Otherwise the keyboard is hidden, and
     * the old result, copy text, card and dictionary views are cleared. The trimmed text is then
     * saved as "data", replacing what the watcher stored, and the lookup starts.
     */
    protected void translate(String text1) {
        if (text1 == null || text1.length() == 0 || text1.toString() == null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sourceEdit.getWindowToken(), 0);
        target.setText("");
        copy_result = "";
        storage.edit().putString("data", text1).commit();
        copy.setVisibility(View.INVISIBLE);
        view_frame.setVisibility(View.INVISIBLE);
        target_share.setVisibility(View.INVISIBLE);
        // Cancelling the previous task stops its onPostExecute from running, so an older, slower
        // reply cannot overwrite the new result.
        if (task != null)
            task.cancel(true);
        target_dict.setVisibility(View.INVISIBLE);
        target_dict.setText("");
        // The analytics event carries the source and target display names; a failure there is
        // printed and does not stop the translation.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("s", _langNames.get(pre).toString());
            map.put("t", _langNames.get(next + 1).toString());
            CreateFactory.getAnalytics().onEvent("translate", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new task is built for every request because an AsyncTask instance can only be executed
        // once.
        task = new TranslationTask("main");
        task.execute(1);
        // When isDic is true, the dictionary lookup runs alongside the translation and reports to
        // onHandlerSuc with this activity as callback, so the two replies may arrive in either
        // order.
        if (isDic)
            BaiduTranslateDemo.translateDao(text1, this);
    }

    /**
     * Most recent translation task, kept so that translate can cancel it.
     */
    TranslationTask task;

    /**
     * Runs one translation off the main thread: onPreExecute shows the loading view, and
     * doInBackground fetches the result. onPostExecute runs on the main thread and expects a
     * String array whose first element is the translation and whose second is a detected language
     * code.
     */
    public final class TranslationTask extends AsyncTask {

        public TranslationTask(String type) {
            this.type = type;
            // The code pair, e.g. "auto|fr", is captured when the task is created and later saved
            // with the history row.
            langpair = _langs.get(pre) + "|" + _langs.get(next + 1);
        }

        private String type;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // text1, pre and next are read from the activity when the background work runs, not
            // when the task is constructed.
            return BaiduTranslateDemo.translate(text1.toString(), _langs.get(pre).toString(), _langs.get(next + 1).toString());
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result, like an empty first element below, is shown as a network error. res
            // becomes null, so play and getResult treat the translation as missing, and sharing is
            // turned off.
            if (result == null) {
                canshareIt(false);
                progress_tv
                        .setText(getString(R.string.network_error));
                res = null;

            } else {
                try {
                    String[] ress = (String[]) result;
                    if (ress[0].length() == 0) {
                        progress_tv
                                .setText(getString(R.string.network_error));
                        res = null;
                        canshareIt(false);
                    } else {
                        try {
                            canshareIt(true);
                            ress[0] = ress[0].trim();
                            // A quoted reply is cut from the second character up to the last
                            // quote, so "\"hola\"" becomes hola, and every backslash is removed.
                            // Any other reply is read as a JSON array whose first element is HTML
                            // text decoded with Html.fromHtml. A JSONException there is printed,
                            // and the trimmed raw text is shown instead.
                            if (ress[0].startsWith("\"")) {
                                ress[0] = ress[0].substring(1, ress[0].lastIndexOf("\"")).replaceAll("\\\\", "");
                            } else {
                                // Only an auto-detect request lets the detected code in ress[1]
                                // move the source selection. This happens before the JSON parse,
                                // so it runs even if parsing then fails.
                                if (pre == 0) {
                                    select(ress[1]);
                                }
                                ress[0] = Html.fromHtml(new JSONArray(ress[0])
                                        .getString(0)).toString().replaceAll("\\\\", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DLog.e("enter " + e.getMessage());
                        }
                        // ress[1] is blanked once used, so the shown and copied text is the
                        // translation followed by two newlines.
                        ress[1] = "";
                        copy_result = ress[0] + "\n\n" + ress[1];
                        target.setText(ress[0] + "\n\n" + ress[1]);
                        res = ress[0];

                        DLog.logE("getIntent().getStringExtra(pre)=" + getIntent().getStringExtra("pre"));
                        // A history row is written only when the screen was not opened with a
                        // "pre" extra. db.insert returns a pair: the row id, kept for the star
                        // button, and a value that turns the star on when it equals 1.
                        if (getIntent().getStringExtra("pre") == null) {
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("source", text1.toString().trim());
                            map.put("target", ress[0]);
                            map.put("pair", _langNames.get(pre) + "|"
                                    + _langNames.get(next + 1));
                            map.put("pre", String.valueOf(pre));
                            map.put("next", String.valueOf(next));
                            map.put("langpair", langpair);
                            map.put("sl_el", _langNames.get(pre) + ltd
                                    + _langNames.get(next + 1));
                            long[] sd = db.insert(map);
                            currentId = sd[0];
                            affected = sd[1] == 1 ? 1 : 0;
                        }
                        loading.setVisibility(View.GONE);
                        tv.setText(_langNames.get(next + 1));
                        imageView.setImageResource(affected == 1 ? R.drawable.ic_star_active : R.drawable.ic_star_inactive);
                        copy.setVisibility(View.VISIBLE);
                        target_share.setVisibility(View.VISIBLE);
                        // supportLanguage runs after tv has been given the target name, so when
                        // speech is unsupported the name stays and only the icon is cleared.
                        // cardAnim then reveals the result card.
                        supportLanguage();
                        cardAnim();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            target.setText("");
            loading.setVisibility(View.VISIBLE);
            progress_tv.setText(R.string.loading);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }

    private ArrayAdapter<String> result_adapter;

    /**
     * db is created lazily, here or in createContentView, whichever runs first, before the star
     * tap or onPostExecute use it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (db == null)
            db = DBHelper.prepareContext(this);
    }

    TextView tv;

    /**
     * Copies the text built in onPostExecute, which is empty after a failed or new request because
     * translate resets it. The text-package ClipboardManager stores it as plain text.
     */
    private void copyTranslate() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(copy_result);
        Toast.makeText(this, getString(R.string.copy_success),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Markup wrapped around the dictionary explanations in onHandlerSuc. getResult strips the
     * opening tag and "</font>" from the dictionary text when building the share text.
     */
    String preHtml = "<font color='#35a1d4'>";
    String endHtml = "<br/></font>";

    /**
     * Binds the speak label. Taps do nothing until supportLanguage has marked the current target
     * language as supported.
     */
    public void speak() {
        tv = (TextView) findViewById(R.id.speak);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isSupported)
                    play();
            }
        });

    }

    /**
     * Refuses when there is no translation text. Otherwise it names the language about to be
     * spoken and, after a one-second delay, starts the voice-data check; any exception from
     * starting it is printed and ignored.
     */
    void play() {
        if (res == null || res.length() == 0) {
            Toast.makeText(this, getString(R.string.invalid_tts),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.speaking) + _langNames.get(next + 1) + "...",
                Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    playText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * History opens TermContentAct, SMS opens SMSAct for a result under request code 1, feedback
     * hands over to the feedback component, and share opens this app's market page. Each logs an
     * analytics event, and the item is always passed on to the superclass.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.main_history) {
            intent = new Intent(this, TermContentAct.class);
            startActivity(intent);
            CreateFactory.getAnalytics().onEvent("history", null);
        }  else if (item.getItemId() == R.id.main_sms) {
                intent = new Intent(this, SMSAct.class);
                startActivityForResult(intent, 1);
                CreateFactory.getAnalytics().onEvent("sms", null);
            }  else if (item.getItemId() == R.id.main_feedback) {
                CreateFactory.getAnalytics().onEvent("feedback", null);
                CreateFactory.getFeedback().startFeedback();
        } else if (item.getItemId() == R.id.main_share) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            CreateFactory.getAnalytics().onEvent("share", null);
        }
        return super.onNavigationItemSelected(item);
    }


    /**
     * The share option reuses slide(3), and the extra option opens TeamDetailAct; both then fall
     * through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_option_can) {
            slide(3);
        }
        if (item.getItemId() == R.id.main_option_extra) {

            ResUtils.skipToAct(this, TeamDetailAct.class, false, null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Fragment getContentFragment() {
        return null;
    }

    /**
     * Inflates the activity layout into the drawer's content view before initContentView, which
     * finds views inside it. The cast requires contentView to be a FrameLayout.
     */
    @Override
    public void createContentView(View contentView) {
        DLog.e("createContentView...");
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentsubView = inflater.inflate(getLayout(), null);
        ((FrameLayout) contentView).addView(contentsubView);
        initContentView();

        inflate();
        if (db == null)
            db = DBHelper.prepareContext(this);
    }

    /**
     * Stops any speech in progress when the screen leaves the foreground, while the engine itself
     * is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mTts != null) {
            mTts.stop();
        }
    }

    /**
     * Releases the speech engine; only a later successful voice-data check creates a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTts != null) {
            mTts.shutdown();
        }
    }

    @Override
    public int getSlideMenuRes() {
        return R.menu.menu_main;
    }

    public void notifyActionChanged(String[] action) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onCompleted() {

    }

    /**
     * Callback for the dictionary lookup started in translate. The reply is a JSON string. The
     * explanations under basic.explains and each web entry become HTML lines shown in target_dict,
     * which stays hidden when nothing was built.
     */
    @Override
    public void onHandlerSuc(Object obj) {
        try {
            Log.e("tag", "obj.toString()=" + obj.toString());
            String strs = (String) obj;
            JSONObject jo = new JSONObject(strs);
            // optInt yields 0 both for an explicit 0 and for a missing errorCode, so a reply
            // without that key is still parsed.
            int error = jo.optInt("errorCode");
            if (error == 0) {
                JSONArray ja = jo.optJSONArray("web");
                JSONObject basic = jo.optJSONObject("basic");
                StringBuilder sb = new StringBuilder();
                // Each explanation ends with <br/>, and the block sits inside the preHtml and
                // endHtml wrapper. The wrapper is added even when explains is absent, which still
                // makes sb non-empty.
                if (basic != null) {
                    sb.append(preHtml);
                    JSONArray explains = basic.optJSONArray("explains");
                    if (explains != null)
                        for (int i = 0; i < explains.length(); i++) {
                            sb.append(explains.optString(i)).append("<br/>");
                        }
                    sb.append(endHtml);
                }
                // Each web entry becomes "key:" followed by its values. An array value is joined
                // with commas and no trailing comma, so key run with ["a","b"] gives run:a,b<br/>,
                // while a plain value gets a semicolon, as in run:a;<br/>.
                for (int i = 0; ja != null && i < ja.length(); i++) {
                    JSONObject joj = ja.optJSONObject(i);
                    sb.append(joj.optString("key")).append(":");

                    JSONArray subArray = joj.optJSONArray("value");
                    if (subArray != null) {
                        int size = subArray.length();
                        for (int j = 0; j < size; j++) {
                            sb.append(subArray.optString(j));
                            if (j != size - 1) {
                                sb.append(",");
                            }
                        }
                    } else {
                        sb.append(joj.optString("value")).append(";");
                    }
                    sb.append("<br/>");
                }
                // Only a non-empty result reveals the view. translate hid and cleared it earlier,
                // so a reply with no usable content keeps it hidden.
                if (sb.length() != 0) {
                    target_dict.setVisibility(View.VISIBLE);
                    target_dict.setText(Html.fromHtml(sb.toString()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandlerFail(Object obj) {

    }

    @Override
    public void onNetWorkErr() {

    }

    @Override
    public void onDataErr() {

    }

    @Override
    public void loginTokenErr() {

    }

    /**
     * Text of the last successful translation; it is null after a failure, which play and
     * getResult check.
     */
    String res;

    /**
     * Called when the engine built after the voice-data check is ready. The locale is made from
     * the target language code, and res is queued behind any speech already playing. If that
     * language's data is missing or unsupported, a toast is shown and nothing is spoken.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = mTts.setLanguage(new Locale(_langs.get(next + 1)
                    .toString()));
            Log.v(TAG, "locale=" + _langs.get(next + 1));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.v(TAG, mTts.getLanguage() + " Language is not available");
                Toast.makeText(this, getString(R.string.invalid_tts),
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.v(TAG, mTts.getLanguage() + " Language is  available");
                mTts.speak(res, TextToSpeech.QUEUE_ADD, null);
            }
        }

    }

    /**
     * Starts the engine's voice-data check for a result. onActivityResult handles the reply under
     * REQ_TTS_STATUS_CHECK and creates the engine only when the check passes.
     */
    void playText() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);
    }

}
