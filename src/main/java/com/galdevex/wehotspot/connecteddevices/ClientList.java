/*
 * Shows the hotspot state and the devices connected to it. onResume starts or resumes the
 * ArpScanner and StatusPoller singletons: the scanner's add and remove messages reach
 * DeviceEventHandler, which calls addDevice and removeDevice on the UI thread, and StatusPoller's
 * messages reach ClientUpdateHandler. The static connectedDevices list is read by the scan thread
 * and drawn by ClientAdapter, and the static messagePending flag is the handshake the scanner sets
 * before a message and addDevice or removeDevice clears. A settings database keeps a first-seen
 * time for each MAC, and onPause clears the list and stops both background workers.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdevex.wehotspot.R;
import com.galdevex.wehotspot.systeminfo.StatusPoller;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalbedor.model.info.ArpUtils;
import com.zalbedor.model.info.HotspotInfo;
import com.zalbedor.portablewifi.config.SettingsDatabase;
import com.zalbedor.portablewifi.util.UiUtils;
import com.zalbedor.portablewifi.util.WifiApHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ClientList extends Activity
{
    private ScrollView clientsScroll;
    private LinearLayout hotspotContainer;
    private TextView stateText;

    private  AdView adView;
    private TextView headerText;

    /**
     * The scan thread reads this list, and refreshList hands the same object to the adapter, so
     * any code that replaces it must call refreshList to rebind.
     */
    public static List connectedDevices = new ArrayList();
    private TextView devicesCountText;
    private  int hotspotState;
    private LinearLayout headerBack;

    WifiManager wifiManager;
    private SettingsDatabase settings;
    private ArpScanner scanner;
    private StatusPoller statusPoller;
    ClientAdapter adapter = null;
    ListView listView;

    private final Lock lock = new ReentrantLock();
    /**
     * The scanner sets this to true before each post and keeps waiting, for up to three seconds,
     * while it stays true; addDevice and removeDevice set it back to false.
     */
    public static boolean messagePending = false;

    private View adContainer = null;

    /**
     * Set as StatusPoller's handler in onCreate; removeDevice also posts to it so the list is
     * re-measured.
     */
    public Handler updateHandler = new ClientUpdateHandler(this);

    /**
     * Set as the scanner's handler in onCreate, so add and remove messages arrive here.
     */
    public Handler eventHandler = new DeviceEventHandler(this);

    /**
     * Fills a dialog with the device's name (the stored profile name, or the device's own name
     * when that is empty), IP, MAC, start time and time connected, then makes the OK button
     * dismiss it.
     */
    final void showDeviceDetail(HotspotInfo info)
    {
        View layout = LayoutInflater.from(this).inflate(R.layout.connecteddevicedetaildialog, null);  //获取布局
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        UiUtils.setDialogWidth(this, dialog);
        TextView dialogNameText = (TextView) layout.findViewById(R.id.connected_device_name);
        TextView dialogIpText = (TextView) layout.findViewById(R.id.connected_device_ip);
        TextView dialogMacText = (TextView) layout.findViewById(R.id.connected_device_mac);
        TextView dialogTimeText = (TextView) layout.findViewById(R.id.connected_devicetime);
        TextView dialogLengthText = (TextView) layout.findViewById(R.id.connected_devicelength);
        // The MAC keys both the profile name and the history records.
        String name = settings.getProfileValue(info.getMac());

        dialogNameText.setText(name.equals("") ? info.getName() : name);
        dialogIpText.setText(info.getIp());
        dialogMacText.setText(info.getMac());
        dialogTimeText.setText(UiUtils.formatDate(info.getStartTime()));
        // Time connected is the current time minus the stored start time; for example, a start
        // 90000 ms ago gives 90000 ms, which UiUtils then formats.
        dialogLengthText.setText(UiUtils.formatDurationMillis(System.currentTimeMillis() - info.getStartTime()));

        layout.findViewById(R.id.connected_device_okbutton).setOnClickListener(new DismissClickListener(this, dialog));
    }

    /**
     * initList must run before updateHotspotState, because state 3 calls updateDeviceCount, which
     * notifies the adapter.
     */
    private void initViews(){
        headerBack = (LinearLayout) findViewById(R.id.wehotspot_sub_header_back);
        headerBack.setOnClickListener(new FinishClickListener(this));

        hotspotContainer  =     (LinearLayout) findViewById(R.id.hotspotsecondpageprarent);
        stateText         =     (TextView)     findViewById(R.id.hotspotsecond_open_or_close);

        headerText = (TextView)findViewById(R.id.wehotspot_sub_header_text);
        headerText.setText(R.string.devices_connected);

        clientsScroll =      (ScrollView) this.findViewById(R.id.clients_scrollview);
        devicesCountText = (TextView) findViewById(R.id.connected_devices_num);
        initList();
        updateHotspotState();
    }

    /**
     * For a MAC with no history, the current time becomes the start time and a history row is
     * written; a known MAC reuses its stored time, parsed from text, so connected time is kept
     * when the device is re-added after a pause. In both cases the device is appended and the
     * count and list refresh. messagePending is cleared last, which releases the waiting scanner.
     */
    final synchronized void addDevice(HotspotInfo info){
        lock.lock();
        if(!(settings.hasHistory(info.getMac()))){
            info.setStartTime(System.currentTimeMillis());
            ClientList.connectedDevices.add(info);
            saveDevice(info);

        }else{
            info.setStartTime(Long.parseLong(settings.getHistoryTime(info.getMac())));
            ClientList.connectedDevices.add(info);
        }
        lock.unlock();
        updateDeviceCount();
        adapter.notifyDataSetChanged();
        ClientList.messagePending = false;

    }

    /**
     * The new adapter stays empty until refreshList gives it connectedDevices; item clicks open
     * the detail dialog.
     */
    private void initList(){
        listView = (ListView) this.findViewById(android.R.id.list);
        adapter = new ClientAdapter(this);
        listView.setAdapter(adapter);
        UiUtils.setListViewHeight(listView);
        listView.setOnItemClickListener(new DeviceClickListener(this));
    }

    /**
     * Removes the device and its history row when containsDevice finds it, so a later return gets
     * a new start time. Whether or not anything was removed, it clears messagePending and posts
     * 999 so updateHandler re-measures the list.
     */
    final synchronized void removeDevice(HotspotInfo info){
        if (ClientList.connectedDevices == null)
        {
            ClientList.messagePending = false;
            Message m = new Message();
            m.what = 999;
            updateHandler.sendMessage(m);
            return;
        }

        if(ArpUtils.containsDevice(ClientList.connectedDevices, info))
        {
            lock.lock();
            ClientList.connectedDevices.remove(info);
            deleteDevice(info);
            lock.unlock();
            updateDeviceCount();
            adapter.notifyDataSetChanged();
        }

        ClientList.messagePending = false;
        Message m = new Message();
        m.what = 999;
        updateHandler.sendMessage(m);
    }

    /**
     * Reads the AP state and sets the status text and colour. Every handled state keeps the status
     * container visible, but only state 3 shows the client list and refreshes the count. Any other
     * value leaves the text empty.
     */
    final void updateHotspotState(){
        hotspotState = WifiApHelper.getApState(wifiManager);
        String text = "";
        switch (hotspotState) {
            case 0:
                text = getString(R.string.current_hotpot_is_closing);
                stateText.setTextColor(Color.WHITE);
                hotspotContainer.setVisibility(View.VISIBLE);
                clientsScroll.setVisibility(View.INVISIBLE);
                break;
            case 1:
                text = getString(R.string.current_hotpot_closed);
                stateText.setTextColor(Color.RED);
                hotspotContainer.setVisibility(View.VISIBLE);
                clientsScroll.setVisibility(View.INVISIBLE);
                break;
            case 2:
                text = getString(R.string.current_hotpot_is_openning);
                stateText.setTextColor(Color.WHITE);
                hotspotContainer.setVisibility(View.VISIBLE);
                clientsScroll.setVisibility(View.INVISIBLE);
                break;
            case 3:
                text = getString(R.string.current_hotpot_openned);
                stateText.setTextColor(Color.GREEN);
                hotspotContainer.setVisibility(View.VISIBLE);
                clientsScroll.setVisibility(View.VISIBLE);
                updateDeviceCount();
                break;
            case 4:
                text = getString(R.string.current_hotpot_is_failed);
                stateText.setTextColor(Color.WHITE);
                hotspotContainer.setVisibility(View.VISIBLE);
                clientsScroll.setVisibility(View.INVISIBLE);
                break;
        }
        stateText.setText(text);
    }

    /**
     * Writes the name, start time and MAC only when the MAC has no history yet, so repeat calls
     * keep the first start time.
     */
    private synchronized void saveDevice(HotspotInfo info){
        if(!settings.hasHistory(info.getMac())){
            settings.insertHistory(info.getName(), info.getStartTime(), info.getMac());
        }
    }

    /**
     * Rebinds the adapter to whatever list connectedDevices holds now; this is needed after the
     * field is replaced, because the adapter keeps the old reference.
     */
    private void refreshList(){
        adapter.setClients(ClientList.connectedDevices);
        adapter.notifyDataSetChanged();
        updateDeviceCount();
    }

    private synchronized void deleteDevice(HotspotInfo info){
        settings.deleteHistory(info.getMac());
    }

    /**
     * Refreshes ArpUtils' hotspot data first. When the hotspot is off, all history and the device
     * list are wiped, so the next connection starts its time from zero. When it is on, the header
     * shows the resource text followed directly by the list size, for example the label plus "3"
     * for three devices.
     */
    private synchronized void updateDeviceCount()
    {
        ArpUtils.updateHotspotInfo(wifiManager);
        if (!ArpUtils.hotspotEnabled)
        {
            lock.lock();
            resetStore();
            ClientList.connectedDevices.clear();
            lock.unlock();
        }
        else
        {
            String oriText = getString(R.string.connected_devices);
            oriText = oriText + ClientList.connectedDevices.size();
            devicesCountText.setText(oriText);
            adapter.notifyDataSetChanged();
        }
    }

    private void resetStore()
    {
        settings.clearHistory();
    }

    /**
     * Creates a smart-banner ad view in code, adds it to the ad container at wrap-content size and
     * loads a default request; onPause, onResume and onDestroy forward to it.
     */
    private void initAd(){
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer = findViewById(R.id.clientlist_ad_container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) adContainer).addView(adView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Treats both enabling and enabled as on, so DeviceEventHandler already accepts scanner
     * messages while the hotspot is starting.
     */
    public boolean isHotspotOn()
    {
        int state = WifiApHelper.getApState(wifiManager);

        // 2: enabling, 3: enabled
        return (2 == state || 3 == state);
    }

    /**
     * The list is replaced by a new empty one and all history is erased, so devices come back only
     * as the scanner re-adds them, each with a new start time.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        connectedDevices = new ArrayList();

        resetStore();
        refreshList();
    }

    /**
     * settings must be set before initViews, because updateHotspotState can reach resetStore, which
     * uses it. Both singletons get their handlers before any scan is started.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientlist);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        settings = SettingsDatabase.getInstance(this);

        scanner = ArpScanner.getInstance(this);
        scanner.setHandler(eventHandler);

        statusPoller = StatusPoller.getInstance(this);
        statusPoller.setHandler(updateHandler);

        initViews();
        initAd();
    }

    protected void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Clears the device list and the scanner's state before stopping it, so a return starts from
     * an empty list and the scanner re-adds every device still present. History is kept, so those
     * devices get their old start times back.
     */
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();
        lock.lock();
        connectedDevices.clear();
        lock.unlock();
        scanner.clear();
        scanner.stop();
        statusPoller.reset();
        statusPoller.stop();
    }

    /**
     * messagePending is reset so a wait left over from before the pause ends. isRunning decides
     * between starting a new thread and only clearing the stopped flag on one that is still alive.
     */
    protected void onResume()
    {
        super.onResume();

        if (adView != null)
        {
            adView.resume();
        }

        ClientList.messagePending = false;
        refreshList();
        if( !(scanner.isRunning()) ){
            scanner.start(this);
        }else{
            scanner.resume();
        }

        if( !(statusPoller.isRunning()) ){
            statusPoller.start(this);
        }else{
            statusPoller.resume();
        }
        updateHotspotState();
    }
}
