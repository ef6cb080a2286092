/*
 * Lets the user edit up to three integer parameters of one K-line indicator, whose name arrives as
 * an intent extra, with each parameter shown as a row holding a seek bar and an editable number.
 * onWellebexInitPage reads the name and builds an IndicatorSpec. It then wires the seek bars, and
 * initView/initBaseData fill each row from the shared data config, keyed by the spec's keys.
 * setSeekbar fixes each row's range and keeps the bar's progress as an offset from that row's
 * start, so the shown value is progress plus start. The ma*Start fields tie setSeekbar, the seek
 * bar listener and the text watcher together. Dragging rewrites the number live and saves it on
 * release, while typing a value moves the bar and saves it.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.AverageTextListener;
import com.wellebex.quote.model.IndicatorSpec;
import com.wellebex.quote.widget.AverageTextWatcher;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with SkinManager in onSetContentView and unregisters in onDestroy.
 */
public class KLineSinggleActivity extends AbstractBaseActivity {
	private RelativeLayout ma1Rl, ma2Rl, ma3Rl;
	private TextView ma1NameTv, ma2NameTv, ma3NameTv;
	private EditText ma1ValueTv, ma2ValueTv, ma3ValueTv;
	private SeekBar ma1Seekbar, ma2Seekbar, ma3Seekbar;
	private TextView ma1StartTV, ma1EndTV, ma2StartTV, ma2EndTV, ma3StartTV,
			ma3EndTV;
	/**
	 * Its keys are config keys and its labels are row captions, in row order: index 0, 1 and 2
	 * drive the ma1, ma2 and ma3 rows.
	 */
	private IndicatorSpec klineIndex;
	/**
	 * Inclusive value range per row, written by setSeekbar. For example, MACD with label "短期"
	 * gives start 5 and end 40, so a bar max of 35 covers the values 5 to 40.
	 */
	private int ma1Start, ma1End, ma2Start, ma2End, ma3Start, ma3End;
	private String indexName;
	private HashMap<String, IndicatorSpec> indexMap;
	/**
	 * Defaults to true and is reset from the current skin in onSetContentView; it picks the title
	 * colour and the seek bar drawables.
	 */
	private boolean isDaySkin = true;

	@Override
	protected void createTitleView() {
		super.createTitleView();
		mHeaderView.setTitle(indexName);
		if (isDaySkin)
			mHeaderView.setBackgroundColor(getResources().getColor(
					R.color.bg_F24957_1F212D));
		else
			mHeaderView.setBackgroundColor(getResources().getColor(
					R.color.bg_F24957_1F212D_night));
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
	}

	@Override
	public void onHeaderClick(String widgetName) {
		super.onHeaderClick(widgetName);
	}

	@Override
	protected void onWellebexInitPage() {
		// The extra "klLine_singgle_name" carries the indicator name, which is used for the title,
		// the spec and the range table.
		indexName = getIntent().getStringExtra("klLine_singgle_name");
		initData();
		
		// initSeekbar must run before initView, because initBaseData calls setSeekbar, which
		// compares ids against ma1Seekbar and the other bars.
		initSeekbar();
		initView();
		// Only the layout section whose id matches the indicator name is made visible; a name
		// outside this list shows none of them.
		if(indexName.equals("MACD"))
			findViewById(R.id.MACD).setVisibility(View.VISIBLE);
		else if(indexName.equals("KDJ"))
			findViewById(R.id.KDJ).setVisibility(View.VISIBLE);
		else if(indexName.equals("RSI"))
			findViewById(R.id.RSI).setVisibility(View.VISIBLE);
		else if(indexName.equals("VOL"))
			findViewById(R.id.VOL).setVisibility(View.VISIBLE);
		else if(indexName.equals("BOLL"))
			findViewById(R.id.BOLL).setVisibility(View.VISIBLE);
		else if(indexName.equals("PSY"))
			findViewById(R.id.PSY).setVisibility(View.VISIBLE);
		else if(indexName.equals("OBV"))
			findViewById(R.id.OBV).setVisibility(View.VISIBLE);
		else if(indexName.equals("DMI"))
			findViewById(R.id.DMI).setVisibility(View.VISIBLE);
		else if(indexName.equals("WR"))
			findViewById(R.id.WR).setVisibility(View.VISIBLE);
		else if(indexName.equals("ASI"))
			findViewById(R.id.ASI).setVisibility(View.VISIBLE);
		else if(indexName.equals("DMA"))
			findViewById(R.id.DMA).setVisibility(View.VISIBLE);
		else if(indexName.equals("BIAS"))
			findViewById(R.id.BIAS).setVisibility(View.VISIBLE);
		else if(indexName.equals("VR"))
			findViewById(R.id.VR).setVisibility(View.VISIBLE);
		else if(indexName.equals("CCI"))
			findViewById(R.id.CCI).setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup mainContainer) {
		SkinManager.getInstance().registerActivity(this);
		String currentSkinDir = SkinManager.getInstance().getCurrentSkin();
		// Any skin name other than "night" is treated as the day skin.
		isDaySkin = !currentSkinDir.equals("night");
		View.inflate(context, R.layout.kline_singgle_layout,
				mLayout.getContent());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		indexName = getIntent().getStringExtra("klLine_singgle_name");
		// The spec is built only for a non-blank name, with the name passed as both arguments.
		if (!CommonUtils.isBlank(indexName)) {
			klineIndex = IndicatorSpec.createIndicator(indexName, indexName);
		}

	}

	/**
	 * 初始化SeekBar
	 */
	private void initSeekbar() {
		ma1Seekbar = (SeekBar) findViewById(R.id.ma1_seekBar);
		ma1StartTV = (TextView) findViewById(R.id.ma1_seekbar_start);
		ma1EndTV = (TextView) findViewById(R.id.ma1_seekbar_end);

		ma2Seekbar = (SeekBar) findViewById(R.id.ma2_seekBar);
		ma2StartTV = (TextView) findViewById(R.id.ma2_seekbar_start);
		ma2EndTV = (TextView) findViewById(R.id.ma2_seekbar_end);

		ma3Seekbar = (SeekBar) findViewById(R.id.ma3_seekBar);
		ma3StartTV = (TextView) findViewById(R.id.ma3_seekbar_start);
		ma3EndTV = (TextView) findViewById(R.id.ma3_seekbar_end);
		// One listener serves all three bars and tells them apart by view id.
		ma1Seekbar.setOnSeekBarChangeListener(listener);
		ma2Seekbar.setOnSeekBarChangeListener(listener);
		ma3Seekbar.setOnSeekBarChangeListener(listener);
		if (isDaySkin) {
			ma1Seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_zhibiao_style));
			ma2Seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_zhibiao_style));
			ma3Seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_zhibiao_style));
		} else {
			ma1Seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_zhibiao_style_night));
			ma2Seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_zhibiao_style_night));
			ma3Seekbar.setProgressDrawable(getResources().getDrawable(
					R.drawable.seekbar_zhibiao_style_night));
		}
	}

	private SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saving happens only when the finger lifts, so a drag writes the config once. The
			// stored value is progress plus the row's start: progress 10 with start 5 saves "15"
			// under the row's key.
			if (seekBar.getId() == ma1Seekbar.getId()) {

				AppConfigManager.getInstance().getDataConfig()
						.setValue(klineIndex.getKeys().get(0),
						String.valueOf(seekBar.getProgress() + ma1Start));
			} else if (seekBar.getId() == ma2Seekbar.getId()) {

				AppConfigManager.getInstance().getDataConfig()
						.setValue(klineIndex.getKeys().get(1),
						String.valueOf(seekBar.getProgress() + ma2Start));
			} else if (seekBar.getId() == ma3Seekbar.getId()) {

				AppConfigManager.getInstance().getDataConfig()
						.setValue(klineIndex.getKeys().get(2),
						String.valueOf(seekBar.getProgress() + ma3Start));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Also runs when setProgress changes the bar from code, as setSeekbar and saveData do,
			// so the text field follows every progress change.
			if (seekBar.getId() == ma1Seekbar.getId()) {
				ma1ValueTv.setText(String
						.valueOf(seekBar.getProgress() + ma1Start));
			} else if (seekBar.getId() == ma2Seekbar.getId()) {
				ma2ValueTv.setText(String
						.valueOf(seekBar.getProgress() + ma2Start));

			} else if (seekBar.getId() == ma3Seekbar.getId()) {
				ma3ValueTv.setText(String
						.valueOf(seekBar.getProgress() + ma3Start));

			}
		}
	};

	/**
	 * 初始化View
	 */
	private void initView() {

		// The EditTexts must be assigned before initBaseData, because setProgress inside
		// setSeekbar can reach onProgressChanged, which writes into them.
		ma1Rl = (RelativeLayout) findViewById(R.id.ma1_rl);
		ma2Rl = (RelativeLayout) findViewById(R.id.ma2_rl);
		ma3Rl = (RelativeLayout) findViewById(R.id.ma3_rl);
		ma1NameTv = (TextView) findViewById(R.id.ma1_name);
		ma2NameTv = (TextView) findViewById(R.id.ma2_name);
		ma3NameTv = (TextView) findViewById(R.id.ma3_name);

		ma1ValueTv = (EditText) findViewById(R.id.ma1_value);

		ma2ValueTv = (EditText) findViewById(R.id.ma2_value);

		ma3ValueTv = (EditText) findViewById(R.id.ma3_value);
		initBaseData();

	}

	/**
	 * 初始化基础对象数据
	 */
	private void initBaseData() {
		RuntimeConfig dataConfig = AppConfigManager.getInstance()
				.getDataConfig();
		// keys and labels are read as parallel lists, one entry per visible row.
		List<String> keys = klineIndex.getKeys();
		List<String> labels = klineIndex.getLabels();

		// The number of keys decides how many rows show; counts other than zero to three change no
		// row visibility here.
		if (keys.size() == 0) {
			ma1Rl.setVisibility(View.GONE);
			ma2Rl.setVisibility(View.GONE);
			ma3Rl.setVisibility(View.GONE);
		} else if (keys.size() == 1) {
			ma1Rl.setVisibility(View.VISIBLE);
			ma2Rl.setVisibility(View.GONE);
			ma3Rl.setVisibility(View.GONE);
			// A row labelled "日" hides its name view; any other label is shown as the caption.
			if (labels.get(0).equals("日")) {
				ma1NameTv.setVisibility(View.GONE);
			} else
				ma1NameTv.setText(labels.get(0));
			// The stored value is written to the text field before the watcher exists, so this
			// initial setText does not reach the watcher.
			ma1ValueTv.setText(dataConfig.getValue(keys
					.get(0)));
			setSeekbar(ma1Seekbar, labels.get(0), dataConfig.getValue(keys
					.get(0)));
			// These labels show the range that setSeekbar has just computed.
			ma1StartTV.setText(String.valueOf(ma1Start));
			ma1EndTV.setText(String.valueOf(ma1End));
			// The watcher is built only after setSeekbar, so it receives this row's real bounds
			// rather than the field defaults of zero.
			ma1ValueTv.addTextChangedListener(new AverageTextWatcher(
					ma1ValueTv, watcherListener, ma1Start, ma1End));
		} else if (keys.size() == 2) {
			ma1Rl.setVisibility(View.VISIBLE);
			ma2Rl.setVisibility(View.VISIBLE);
			ma3Rl.setVisibility(View.GONE);
			if (labels.get(0).equals("日")) {
				ma1NameTv.setVisibility(View.GONE);
			} else
				ma1NameTv.setText(labels.get(0));
			ma1ValueTv.setText(dataConfig.getValue(keys
					.get(0)));
			setSeekbar(ma1Seekbar, labels.get(0), dataConfig.getValue(keys
					.get(0)));
			ma1StartTV.setText(String.valueOf(ma1Start));
			ma1EndTV.setText(String.valueOf(ma1End));

			if (labels.get(1).equals("日")) {
				ma2NameTv.setVisibility(View.GONE);
			} else
				ma2NameTv.setText(labels.get(1));
			ma2ValueTv.setText(dataConfig.getValue(keys
					.get(1)));
			setSeekbar(ma2Seekbar, labels.get(1), dataConfig.getValue(keys
					.get(1)));

			ma2StartTV.setText(String.valueOf(ma2Start));
			ma2EndTV.setText(String.valueOf(ma2End));

			// Both watchers are added after both setSeekbar calls, so each one captures its own
			// row's range.
			ma1ValueTv.addTextChangedListener(new AverageTextWatcher(
					ma1ValueTv, watcherListener, ma1Start, ma1End));
			ma2ValueTv.addTextChangedListener(new AverageTextWatcher(
					ma2ValueTv, watcherListener, ma2Start, ma2End));

		} else if (keys.size() == 3) {
			ma1Rl.setVisibility(View.VISIBLE);
			ma2Rl.setVisibility(View.VISIBLE);
			ma3Rl.setVisibility(View.VISIBLE);
			if (labels.get(0).equals("日")) {
				ma1NameTv.setVisibility(View.GONE);
			} else
				ma1NameTv.setText(labels.get(0));
			ma1ValueTv.setText(dataConfig.getValue(keys
					.get(0)));
			setSeekbar(ma1Seekbar, labels.get(0), dataConfig.getValue(keys
					.get(0)));
			ma1StartTV.setText(String.valueOf(ma1Start));
			ma1EndTV.setText(String.valueOf(ma1End));

			if (labels.get(1).equals("日")) {
				ma2NameTv.setVisibility(View.GONE);
			} else
				ma2NameTv.setText(labels.get(1));
			ma2ValueTv.setText(dataConfig.getValue(keys
					.get(1)));
			setSeekbar(ma2Seekbar, labels.get(1), dataConfig.getValue(keys
					.get(1)));

			ma2StartTV.setText(String.valueOf(ma2Start));
			ma2EndTV.setText(String.valueOf(ma2End));

			if (labels.get(2).equals("日")) {
				ma3NameTv.setVisibility(View.GONE);
			} else
				ma3NameTv.setText(labels.get(2));
			ma3ValueTv.setText(dataConfig.getValue(keys
					.get(2)));
			setSeekbar(ma3Seekbar, labels.get(2), dataConfig.getValue(keys
					.get(2)));

			ma3StartTV.setText(String.valueOf(ma3Start));
			ma3EndTV.setText(String.valueOf(ma3End));
			ma1ValueTv.addTextChangedListener(new AverageTextWatcher(
					ma1ValueTv, watcherListener, ma1Start, ma1End));
			ma2ValueTv.addTextChangedListener(new AverageTextWatcher(
					ma2ValueTv, watcherListener, ma2Start, ma2End));
			ma3ValueTv.addTextChangedListener(new AverageTextWatcher(
					ma3ValueTv, watcherListener, ma3Start, ma3End));
		}
	}

	private AverageTextListener watcherListener = new AverageTextListener() {

		@Override
		public void saveData(EditText editText, String text) {
			// The text is parsed and turned back into progress by subtracting the row's start, and
			// the raw text is saved. For example, "20" on an MA1 row with start 1 sets progress 19
			// and stores "20".
			if (editText.getId() == ma1ValueTv.getId()) {
				ma1Seekbar.setProgress(Integer.valueOf(text) - ma1Start);
				AppConfigManager.getInstance().getDataConfig()
						.setValue(klineIndex.getKeys().get(0), text);
			} else if (editText.getId() == ma2ValueTv.getId()) {
				ma2Seekbar.setProgress(Integer.valueOf(text) - ma2Start);
				AppConfigManager.getInstance().getDataConfig()
						.setValue(klineIndex.getKeys().get(1), text);
			} else if (editText.getId() == ma3ValueTv.getId()) {
				ma3Seekbar.setProgress(Integer.valueOf(text) - ma3Start);
				AppConfigManager.getInstance().getDataConfig()
						.setValue(klineIndex.getKeys().get(2), text);
			}
		}

		@Override
		public boolean isRepeat(EditText editText, String text) {
			// This listener never reports a value as a repeat.
			return false;
		}
	};

	/**
	 * 根据传的name 初始化seekbar的start end
	 */
	private void setSeekbar(SeekBar seekbar, String name, String thisValue) {

		// Pairs of label and indicator that match none of the branches below keep start and end at
		// 0, which gives a bar max of 0.
		int start = 0;
		int end = 0;
		// The range depends on the row label and, for most labels, on the indicator name. For
		// example, label "长期" under WR gives 2 to 200.
		if (name.equals("MA1") || name.equals("MA2") || name.equals("MA3")) {
			start = 1;
			end = 200;
		} else if (name.equals("短期")) {
			if (indexName.equals("MACD")) {
				start = 5;
				end = 40;
			} else if (indexName.equals("DMA") || indexName.equals("WR")) {
				start = 2;
				end = 100;
			}
		} else if (name.equals("长期")) {
			if (indexName.equals("MACD") || indexName.equals("DMA")) {
				start = 10;
				end = 100;
			} else if (indexName.equals("WR")) {
				start = 2;
				end = 200;
			}
		} else if (name.equals("参数M")) {
			if (indexName.equals("MACD")) {
				start = 2;
				end = 40;
			} else if (indexName.equals("PSY")) {
				start = 2;
				end = 100;
			} else if (indexName.equals("DMI")) {
				start = 1;
				end = 300;
			} else if (indexName.equals("DMA")) {
				start = 1;
				end = 100;
			}
		} else if (name.equals("参数N")) {
			if (indexName.equals("PSY")) {
				start = 2;
				end = 100;
			} else if (indexName.equals("DMI")) {
				start = 1;
				end = 300;
			}
		} else if (name.equals("标准差")) {
			start = 5;
			end = 100;
		} else if (name.equals("宽度")) {
			start = 1;
			end = 10;
		} else if (name.equals("日")) {
			if (indexName.equals("KDJ")) {
				// For KDJ, the first "日" row ranges from 1 to 100 and every other "日" row from 2
				// to 40.
				if (seekbar.getId() == ma1Seekbar.getId()) {
					start = 1;
					end = 100;
				} else {
					start = 2;
					end = 40;
				}
			} else if (indexName.equals("RSI")) {
				start = 2;
				end = 100;
			} else if (indexName.equals("BIAS")) {
				start = 1;
				end = 100;
			} else if (indexName.equals("VR")) {
				start = 5;
				end = 100;
			} else if (indexName.equals("CCI")) {
				start = 2;
				end = 100;
			}
		}
		// The range is stored in the fields for this bar, where the listener, the text watchers
		// and the range labels read it later.
		if (seekbar.getId() == ma1Seekbar.getId()) {
			ma1Start = start;
			ma1End = end;
		} else if (seekbar.getId() == ma2Seekbar.getId()) {
			ma2Start = start;
			ma2End = end;
		} else if (seekbar.getId() == ma3Seekbar.getId()) {
			ma3Start = start;
			ma3End = end;
		}
		// A max of end minus start maps progress 0..max onto start..end; for MA1, the range 1 to
		// 200 gives a max of 199.
		seekbar.setMax(end - start);
		// The stored value is shifted by start into progress. For example, "20" with start 1
		// becomes progress 19.
		int value = Integer.valueOf(thisValue) - start;
		seekbar.setProgress(value);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerActivity call made in onSetContentView.
		SkinManager.getInstance().unregisterActivity(this);
	}
}
