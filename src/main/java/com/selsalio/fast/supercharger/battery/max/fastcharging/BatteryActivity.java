/*
 * Shows the battery's level, temperature, voltage and an estimated charge or discharge time, and
 * also how much RAM is in use. onCreateView binds the views, applies fonts and shows a banner ad
 * when a network is connected. It then starts two worker threads that advance a battery wheel and
 * a RAM wheel one step every 10 ms, posting the percent text to the UI thread. A receiver for
 * ACTION_BATTERY_CHANGED writes the static level that the battery wheel reads to know where to
 * stop, and it fills in the time estimate. The wheelRunning and wheelRunning2 flags keep a second
 * thread from starting while one is still animating, and onDestroy unregisters the receiver.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.john.waveview.WaveView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

public class BatteryActivity extends Fragment {
	private ProgressWheel batteryProgress;
	/**
	 * Written by the receiver on the main thread and read by wheelRunnable on its worker thread;
	 * it is static, so every instance shares it, and it stays 0 until the first broadcast arrives.
	 */
	private static int level;// its for current battery percentage
	/**
	 * The battery wheel's step count; each step is 1/3.6 of a percent, so 360 steps is 100%.
	 */
	int wheelProgress;
	/**
	 * These fields are static, so each newly created view replaces the references for all
	 * instances.
	 */
	public static TextView VoltageTxt, TempTxt, temp, volt, degreeSign;
	private Typeface RobotoBold, RobotoLight, RobotoRegular;
	private TextView BatterPercent, BatteryFullTxt, ramPercent, ramTxt, batteryPercColor, batteryColorTit;
	private ProgressWheel ramProgress;
	int wheelProgress2 = 0;
	private String ramPercentText;
	/**
	 * Set as a side effect of getTotalMemory and used by ramRunnable as the divisor for the
	 * used-RAM percentage.
	 */
	private float total_memory;
	private TextView BatteryUaseTV, RemainingHours, RemainingHours2, RemainingMintues, RemainingMintues2, time;
	private float ramUsed;
	/**
	 * The used-RAM percentage; the RAM wheel stops once its step reaches this value × 3.6.
	 */
	private float percentagevalue;
	private RelativeLayout batteryUsageLay, WaveBackGroundLay;
	float scale;
	Context context;
	RelativeLayout bannerAdLay, dummyBannerContainer;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	LinearLayout adContainer;
	private WaveView wave_View;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_battery_new, container, false);
		context = getActivity();
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
		wave_View=view.findViewById(R.id.wave_view);
		batteryProgress = view.findViewById(R.id.batteryPercentage);
		ramProgress = view.findViewById(R.id.RamProgress);
		WaveBackGroundLay = view.findViewById(R.id.WaveBackgroundLay);
		batteryUsageLay = view.findViewById(R.id.BatteryUsageLay);
		TempTxt = view.findViewById(R.id.tempTxt);
		VoltageTxt = view.findViewById(R.id.voltageTxt);
		temp = view.findViewById(R.id.textView8);
		volt = view.findViewById(R.id.textView9);
		degreeSign = view.findViewById(R.id.textView7);
		ramPercent = view.findViewById(R.id.ramPercentage);
		BatterPercent = view.findViewById(R.id.batteyPrcent);
		BatteryUaseTV = view.findViewById(R.id.batteryUsage);
		RemainingHours = view.findViewById(R.id.tvremaininghour);
		RemainingMintues = view.findViewById(R.id.remainMinuts1);
		RemainingHours2 = view.findViewById(R.id.remainingHour2);
		RemainingMintues2 = view.findViewById(R.id.remainMinuts2);
		time = view.findViewById(R.id.timeleft);
		BatteryFullTxt = view.findViewById(R.id.mainBatteryFullTxt);
		ramTxt = view.findViewById(R.id.textView3);
		batteryPercColor = view.findViewById(R.id.textView2);
		batteryColorTit = view.findViewById(R.id.textView4);

		try {
			// The typefaces come from static fields on AppAnaylatics; an exception skips the
			// remaining calls, but onCreateView still goes on.
			TempTxt.setTypeface(AppAnaylatics.RobotoRegular);
			VoltageTxt.setTypeface(AppAnaylatics.RobotoRegular);
			volt.setTypeface(AppAnaylatics.RobotoRegular);
			temp.setTypeface(AppAnaylatics.RobotoRegular);
			degreeSign.setTypeface(AppAnaylatics.RobotoRegular);
			ramPercent.setTypeface(AppAnaylatics.RobotoRegular);
			BatterPercent.setTypeface(AppAnaylatics.RobotoRegular);
			BatteryUaseTV.setTypeface(AppAnaylatics.RobotoRegular);
			BatteryFullTxt.setTypeface(AppAnaylatics.RobotoRegular);
			time.setTypeface(AppAnaylatics.RobotoRegular);
			RemainingMintues2.setTypeface(AppAnaylatics.RobotoRegular);
			RemainingHours2.setTypeface(AppAnaylatics.RobotoRegular);
			RemainingMintues.setTypeface(AppAnaylatics.RobotoRegular);
			RemainingHours.setTypeface(AppAnaylatics.RobotoRegular);

		}
		catch (NullPointerException e){
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		bannerAdLay = view.findViewById(R.id.bannerAdLay);

		/* Ad loading */
		dummyBannerContainer = view.findViewById(R.id.dummy_banner_container);
		adContainer = view.findViewById(R.id.banner_container);

		// The banner is shown only when a network is connected; an interstitial load is requested
		// only if one exists and has not loaded yet.
		if (Utills.isNetworkConnected(context)) {
			bannerAdLay.setVisibility(View.VISIBLE);
			Utills.showFbBannerAd( context, adContainer,dummyBannerContainer,bannerAdLay);
			if (Utills.interstitialAd != null && !Utills.interstitialAd.isAdLoaded()){
				Utills.forLoadInterstitial(context);
			}
		} else {
			bannerAdLay.setVisibility(View.GONE);
		}

		BatteryUaseTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
				// startActivity is called only if some activity can handle the power-usage intent,
				// since an unresolved intent would throw ActivityNotFoundException.
				if (getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
					startActivity(intent);
				}
			}
		});

		// ramRunnable sets this flag as it starts and clears it when it stops, so a recreated view
		// starts the animation again.
		if (!wheelRunning2) {
			// The counter and the wheel are reset together so the animation starts again from zero
			// on this view.
			wheelProgress2=0;
			ramProgress.resetCount();
			new Thread(ramRunnable).start();

		}

		// The receiver is registered only in this branch, so it is not registered again while an
		// earlier battery animation is still running.
		if (!wheelRunning) {
			wheelProgress = 0;
			batteryProgress.resetCount();
			try {
				// ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs soon with the
				// current values even if the battery state doesn't change.
				getActivity().registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread(wheelRunnable).start();

		}

		return view;
	}


	// pads single-digit values with a leading zero
	
	public void concateZero(TextView tv,int minutes){
		
		// Pads to two digits: 7 becomes "07" and 12 stays "12".
		if(minutes>=10){
			tv.setText(minutes+"");
		}
		else{
		tv.setText("0"+minutes);
		}
		
		
	}

	/* method to get total system ram size in MB */
	public float getTotalMemory() {
		try {
			// The first line of /proc/meminfo is the MemTotal line in kB, so index 1 after
			// splitting on whitespace is the number. Dividing by 1024 gives MB, e.g. 3882000 kB
			// gives 3791. An IOException returns -1.
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String loadLine = bufferedReader.readLine();
			String[] LoadSplit = loadLine.split("\\s+");
			total_memory = Integer.parseInt(LoadSplit[1]) / 1024;
			bufferedReader.close();
			return total_memory;

		} catch (IOException e) {

			return -1;

		}

	}
// available ram in MB
	public long available() {
		// availMem is in bytes, and dividing by 1048576 gives whole MB, in the same unit as
		// getTotalMemory.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

		((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
		return mi.availMem / 1048576L;
	}

// update thread for ram

	final Runnable ramRunnable = new Runnable() {
		// The field is read by the posted UI runnable, which may run after the loop has already
		// moved on to a later value.
		public int ramPercentValue;

		@Override
		public void run() {
			wheelRunning2 = true;

			// Example: 3791 MB total and 1500 MB available gives 2291 MB used, 60.4%, and the text
			// "60".
			ramUsed=getTotalMemory()-available();
			percentagevalue = (ramUsed*100)/total_memory;
			ramPercentText = String.format("%.0f",(ramUsed*100)/total_memory);

			while (wheelProgress2  < 360) {
				wheelProgress2++;
				ramProgress.incrementProgress();
				// The step is turned back into a percent: 217 / 3.6 = 60.28, which rounds to 60.
				ramPercentValue = (int) Math.round(wheelProgress2 / 3.6);
				// While the fragment is detached, getActivity is null, so the text update is
				// skipped but the wheel keeps advancing.
				if (getActivity() != null) {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								ramPercent.setText(ramPercentValue + "%");
							}
						});

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

				// For 60.4%, round(217.44) = 217, so the loop breaks after step 217 and the wheel
				// shows 60%.
				int currentPercent = (int) Math.round(percentagevalue*3.6);
				if (wheelProgress2 >= currentPercent) {
					break;
				}

				try {
					// At 10 ms per step, a full 360-step sweep takes about 3.6 seconds.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			wheelRunning2 = false;
		}
	};
	boolean wheelRunning2;

// method to recieve battery information


	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

		private int minutes;
		private int remainMinutes;

		public void onReceive(Context context, Intent intent) {

			// Both fields are reset to "00" on every broadcast, so a branch that does not write
			// one of them shows zero rather than an older value.
			RemainingHours.setText("00");
			RemainingMintues.setText("00");
	// get current battery level
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	//get current battery temperature value
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// The temperature extra is in tenths of a degree Celsius: 315 becomes 31.5.
			float temp = temperature / 10f;
			TempTxt.setText(temp+"");
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			// The voltage extra is in millivolts: 4123 becomes 4.123, which the ##.## pattern
			// shows as "4.12V".
			float voltage1 = voltage / 1000f;
			DecimalFormat df = new DecimalFormat("##.##");
			String voltageNew = df.format(voltage1);
			VoltageTxt.setText(voltageNew + "V");
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			try {
				// A full status counts as charging, so a full battery on the charger takes the
				// charging branch and, at level 100, shows the full text.
				boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL;

				if (isCharging) {
					// Shown again when a full battery drops back below 100% on the charger. The
					// minutes are hidden below only at an exact hour or a full battery.
					BatteryFullTxt.setVisibility(View.INVISIBLE);
					time.setVisibility(View.VISIBLE);
					RemainingMintues.setVisibility(View.VISIBLE);
					RemainingMintues2.setVisibility(View.VISIBLE);
					time.setText(R.string.chargeTime);

					// charging algo: assumes 1.5 minutes per missing percent
					if (level <= 99) {
						this.chargeRate = 1.5;
						// At level 40, 60 percent is missing, which takes 90 minutes. That is 1
						// hour and 30 minutes, since the integer division drops the fraction.
						timeToCharge = (100 - level);
						double chargeMinutes = (timeToCharge) * (chargeRate);
						// Locale.US keeps the digits ASCII so parseInt works, and %.0f rounds half
						// up: at level 97, 3 × 1.5 = 4.5 becomes 5 minutes.
						int roundUp=Integer.parseInt(String.format(Locale.US, "%.0f",chargeMinutes));

						// At level 60, 40 × 1.5 = 60 minutes gives hours "01" and a remainder of
						// 0, so the minute views are hidden.
						if (roundUp >= 60) {
							concateZero(RemainingHours, roundUp / 60);
							int i = (roundUp) % 60;
							if (i > 0) {
								concateZero(RemainingMintues, i);
							}
							else{
								RemainingMintues.setVisibility(View.INVISIBLE);
								RemainingMintues2.setVisibility(View.INVISIBLE);
								
							}
						}
						else{
							// Under an hour, only the minutes change: at level 70, 30 × 1.5 = 45
							// gives "00" hours and "45" minutes.
							concateZero(RemainingMintues, roundUp);
							RemainingHours.setVisibility(View.VISIBLE);
							RemainingHours2.setVisibility(View.VISIBLE);
						}

						// Returning here ends onReceive, so the full-battery and discharge code
						// below never runs for this broadcast.
						return;
					} else if (level > 99) {
						BatteryFullTxt.setVisibility(View.VISIBLE);
						BatteryFullTxt.setText(R.string.batteryfull);
						RemainingHours.setVisibility(View.INVISIBLE);
						RemainingMintues.setVisibility(View.INVISIBLE);
						RemainingHours2.setVisibility(View.INVISIBLE);
						RemainingMintues2.setVisibility(View.INVISIBLE);
						time.setVisibility(View.INVISIBLE);

					}
				} else if (!isCharging) {
					// discharging algo: estimate remaining minutes from level and active features
					BatteryFullTxt.setVisibility(View.INVISIBLE);
					time.setVisibility(View.VISIBLE);
					time.setText(R.string.remaining);
					minutesPerHour = 60;
					// The base rate is 14 minutes per percent above 20%. The chain below lowers it
					// for lower bands, e.g. level 18 gives 18 × 6.6 = 118.8 and level 50 keeps
					// 700.
					batteryMinutes = level * 14;

    // 10% to 15%
					if (level <= 15&&level>10) {

						batteryMinutes = level * 7;
					}else
					// 15% to 20%
					if(level<=20&&level>15){
						batteryMinutes=level*6.6;
					}else
			// 5% to 10%
					if (level <= 10 && level > 5) {
						batteryMinutes = level * 3.8;
					}
				// <=5%
					else if (level <= 5) {
						batteryMinutes = level * 3;
					}
					// brightness algo
					if (Utills.AutoBrightnessCheck(context) == 1) {

						if (level <= 10 && level > 5) {
							batteryMinutes += 2.5;
						} else if (level <= 5) {
							batteryMinutes += 10;
						} else if (level <= 20 && level > 10) {

							batteryMinutes += 50;

						} else {

							batteryMinutes += 90;
						}
					}
					//wifi
					if (Utills.WifiStatus(context).isConnected()) {
    // battery algo for 5% to 10%
						if (level <= 10 && level > 5) {
							batteryMinutes -= 3.5;
						} else if (level <= 5) {
							batteryMinutes -= .5;
						} else if (level <= 20 && level > 10) {

							batteryMinutes -= 4;

						} else {
							batteryMinutes -= 50;

						}

					}

					//bluetooth
					if (Utills.BluetoothStatus().isEnabled()) {
// battery algo for 5% to 10%
						if (level <= 10 && level > 5) {
							batteryMinutes -=2.5;
						} else if (level <= 5) {
							batteryMinutes -= .5;
						} else if (level <= 20 && level > 10) {

							batteryMinutes -= 10;

						} else {
							batteryMinutes -= 30;

						}
						}
					//gps algo
					if (Utills.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						if (level <= 10 && level > 5) {
							batteryMinutes -= 3.5;
						} else if (level <= 5) {
							batteryMinutes -= .5;
						} else if (level <= 20 && level > 10) {

							batteryMinutes -= 22;

						} else {
							batteryMinutes -= 107;

						}

					}
					//mobile data algo
					if (Utills.isMobileDataEnable(context)) {

						// At 5% or less, mobile data leaves the estimate unchanged.
						if (level <= 10 && level > 5) {
							batteryMinutes -= 2.5;
						} else if (level > 5) {
							if (level <= 20 && level > 10) {
								batteryMinutes -= 32;
							} else {
								batteryMinutes -= 90;
							}

						}

					}
// airplane algo
					if (Utills.AirPlaneModeStatus(context)) {
						if (level <= 10 && level > 5) {
							batteryMinutes -= 2.5;
						} else if (level <= 5) {
							batteryMinutes -= .5;
						} else if (level <= 20 && level > 10) {

							batteryMinutes -= 4;

						} else {
							batteryMinutes += 150;

						}


					}
					// sound mode algo
					if (Utills.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						if (level <= 10 && level > 5) {
							batteryMinutes -= 2;
						} else if (level <= 5) {
							batteryMinutes -= .5;
						} else if (level <= 20 && level > 10) {

							batteryMinutes -= 12;

						} else {
							batteryMinutes -= 37;

						}


					}

					// subtract drain tracked by Utills
					if (level >= 20) {

						batteryMinutes = (batteryMinutes) - (Utills.timedrain);
						batteryMinutes = (batteryMinutes) - (Utills.heavyapp);

					}
					if (level >= 10 && level < 20) {

						batteryMinutes = (batteryMinutes) - (Utills.counter* 2);
						batteryMinutes = (batteryMinutes) - (Utills.heavyappcounter * 2);
					}
					// 700 minutes gives 11.666..., which is formatted as "11.67" with a '.'
					// separator because of Locale.US. The digits after the point are hundredths
					// of an hour, so 67 becomes 40 minutes.
					double batteryHours = batteryMinutes / minutesPerHour;
					String hoursText = null;
					String minutesText = null;

					// When there is no fractional part, the minutes text is "00" and the minutes
					// field keeps its value from the previous broadcast.
					String[] split = Utills.splitAtPoint(String.format(Locale.US, "%.2f",batteryHours));
					try {
	// split battery time dynamically
						if (split.length > 1) {
							hoursText = split[0];
							// The two digits are hundredths of an hour, and × 0.6 turns them into
							// minutes: "50" gives 30.
							minutesText = String.valueOf(Math.round(Integer.parseInt(split[1]) * 0.6f));
							minutes = Integer.parseInt(minutesText);
						} else {
							hoursText = split[0];
							minutesText = "00";

						}
					} catch (NumberFormatException e) {
						e.printStackTrace();

					} catch (Exception e) {
						e.printStackTrace();

					}
					int hours = Integer.parseInt(hoursText);
					// for update hours on UI thread
					if (hours > 0) {
						RemainingHours.setVisibility(View.VISIBLE);
						RemainingHours2.setVisibility(View.VISIBLE);
					}
					try {
	// for update minutes on UIthread
						if (minutes >= 60 && minutes != 0) {

							// Whole hours in the minutes are carried into hours: 75 minutes adds 1
							// hour and leaves 15.
							int hour1 = minutes / 60;

							remainMinutes = minutes % 60;
							int hoursvalue = hours + hour1;

							concateZero(RemainingHours, hoursvalue);
							if (remainMinutes > 0) {
								RemainingMintues.setVisibility(View.VISIBLE);
								RemainingMintues2.setVisibility(View.VISIBLE);
							}
							concateZero(RemainingMintues, remainMinutes);

						} else {
						// The hour text is shown as formatted, without padding, so 5 hours shows
						// as "5".
						RemainingHours.setText(hoursText+"");
							if (minutes != 0) {
								RemainingMintues.setVisibility(View.VISIBLE);
								RemainingMintues2.setVisibility(View.VISIBLE);
							}
							concateZero(RemainingMintues, Integer.parseInt(minutesText));
						}

					} catch (Exception e) {
						e.printStackTrace();

					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		// The estimate is rebuilt from level on every broadcast; it and the other fields live as
		// long as the receiver.
		private double batteryMinutes;
		private double minutesPerHour;
		private double normal;
		double timeToCharge;
		double chargeRate;

	};

	/* Battery and RAM wheels */

	boolean wheelRunning;

	final Runnable wheelRunnable = new Runnable() {

		// Read by the posted UI runnable for both the percent text and the wave height.
		private int percent;

		public void run() {
			wheelRunning = true;

			// The bound of 361 ends the animation even when no level has been received.
			while (wheelProgress < 361 ) {
				batteryProgress.incrementProgress();
				wheelProgress++;
				percent = (int) Math.round(wheelProgress / 3.6);

				if (getActivity() != null) {

					try {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								BatterPercent.setText( percent + "%");
								wave_View.setProgress(percent);

							}
						});

					} catch (NullPointerException e) {
						e.printStackTrace();
					}

				}
				scale = 3.6f;
				// Stops when the wheel reaches level × 3.6, so level 50 stops at step 180, or at
				// once if a late first broadcast sets a level it has passed. Until a level is
				// known, the loop ends after 361 steps.
				int targetProgress = Math.round(scale * level);

				// Level 0 never stops the loop early, so with no broadcast yet the wheel sweeps
				// its full range.
				if (level > 0 && wheelProgress >= targetProgress) {
					break;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			wheelRunning = false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Changes text colours according to the colour theme.
	 */
	public void AllElementForColorTheme(int color) {

		ramTxt.setTextColor(color);
		batteryColorTit.setTextColor(color);
		batteryPercColor.setBackgroundColor(color);
		TempTxt.setTextColor(color);
		temp.setTextColor(color);
		batteryProgress.setBarColor(color);
		VoltageTxt.setTextColor(color);
		RemainingHours.setTextColor(color);
		RemainingMintues.setTextColor(color);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are caught, such as when the receiver was never registered because
			// registration was skipped while a battery animation was running.
			getActivity().unregisterReceiver(batteryInfoReceiver);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}


}
