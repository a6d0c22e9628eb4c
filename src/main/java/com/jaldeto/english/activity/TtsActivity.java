/*
 * Checks for a text-to-speech engine when the screen is created. If the engine reports its voice
 * data present, it creates a TextToSpeech set to US English and hands it to the TtsService
 * singleton, where SearchActivity picks it up. The check is a round trip: onCreate launches
 * ACTION_CHECK_TTS_DATA, onActivityResult reads the verdict, and onInit sets the language once the
 * engine is ready. Missing or bad data brings up a dialog offering to install voice data, unless
 * the user has chosen not to see it again. Speech is stopped on pause and the engine is shut down
 * on destroy.
 */
package com.jaldeto.english.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jaldeto.english.R;
import com.jaldeto.english.service.TtsService;
import com.jaldeto.english.util.AppUtil;

import java.util.Locale;

public class TtsActivity extends BaseActivity implements TextToSpeech.OnInitListener {
	private static final String TAG = "TtsActivity";
	/**
	 * Stays null until the data check passes, which is why onPause and onDestroy test it first.
	 */
	protected TextToSpeech mTts;
	private static final int REQ_TTS_STATUS_CHECK = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check whether the TTS engine and its data are available
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // resolveActivity is null when no installed app handles the check intent; calling
        // startActivityForResult anyway would throw ActivityNotFoundException.
        if (checkIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(checkIntent,REQ_TTS_STATUS_CHECK);
        }else{
            Toast.makeText(this, "发音功能无法使用：无法检测到TTS引擎！",Toast.LENGTH_SHORT).show();
        }

    }

	@Override
	public void onInit(int status) {
		if(status == TextToSpeech.SUCCESS) {
            // Runs only after onActivityResult has created mTts. A missing or unsupported US
            // English voice is only logged, and the engine stays registered with TtsService.
            int result = mTts.setLanguage(Locale.US);
            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                    Log.v(TAG, "Language is not available");
            }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQ_TTS_STATUS_CHECK) {
	        switch (resultCode) {
	        case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
	            //the user has the necessary data - create the TTS
	            mTts = new TextToSpeech(this, this);
	            TtsService.getInstance().setmTts(mTts);
	            Log.v(TAG,"TTS Engine is installed!");
	            break;
	        case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:         	
	        case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
	        case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
	            //need to download the data
	        	Log.v(TAG, "Need language stuff:"+resultCode);
	        	// The saved opt-out suppresses the dialog for all three missing-data results.
	        	boolean isNotShow=SettingActivity.getNotShowTTSDialog(TtsActivity.this);
				if (!isNotShow){
					showTTSDownloadDialog();
				}
				break;
	        case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
	        	Toast.makeText(this, "无法检测到TTS引擎！", Toast.LENGTH_SHORT).show();
	        	break;
	        default:
	            Log.v(TAG, "Got a failure. TTS apparently not available");
	            break;
	        }
	    }
	}
	
	private void showTTSDownloadDialog(){	
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.tts_dialog,(ViewGroup) findViewById(R.id.dialog));
		final CheckBox isNotShow=(CheckBox)layout.findViewById(R.id.isShow);
		String msg = "缺少需要语言的语音数据，是否现在下载安装？";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setIcon(R.drawable.question);
		builder.setMessage(msg);
		builder.setTitle(R.string.confirm);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Without a network connection, the install intent is not started and only
						// a message is shown.
						if (!AppUtil.isConnect(TtsActivity.this)){
							Toast.makeText(TtsActivity.this, "无法下载，没有可用的网络连接！", Toast.LENGTH_SHORT).show();		
						}else{
							try {
								Intent dataIntent = new Intent();
								dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
								startActivity(dataIntent);
							} catch (Throwable t){
								Log.e(TAG,t.getMessage());
								Toast.makeText(TtsActivity.this, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
							}	
						}
						// The opt-out checkbox is saved whichever button is pressed, including
						// after a failed download.
						SettingActivity.setNotShowTTSDialog(TtsActivity.this, isNotShow.isChecked());  
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SettingActivity.setNotShowTTSDialog(TtsActivity.this, isNotShow.isChecked());
					}
				});
		builder.show();
	}
	
	@Override
    protected void onPause() {
        super.onPause();         
        if(mTts != null){
            mTts.stop();
        }
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy(); 
        if(mTts != null){
            // Shuts down the same instance that was handed to TtsService.
            mTts.shutdown();
        }
    }	
}
