/*
 * Maps a list of HotspotInfo records to rows of the connected-devices ListView and reuses inflated
 * rows through a ViewHolder kept in the view tag. Each row shows an online or offline icon based
 * on isEnabled, a name read from the settings profile for the device's MAC, and labelled IP and
 * MAC lines. The list is held by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevex.wehotspot.R;
import com.zalbedor.model.info.HotspotInfo;
import com.zalbedor.portablewifi.config.SettingsDatabase;

import java.util.ArrayList;
import java.util.List;

public class ClientAdapter extends BaseAdapter 
{

   private Context context = null;
    
   /**
    * Starts empty, so getCount returns 0 before setClients is called; after that it is the
    * caller's own list object.
    */
   private List clients = new ArrayList();
    
   /**
    * Reads the profile value stored for the MAC; getView treats an empty result as no stored name.
    */
   private String getDeviceName(String macAddr)
   {
       return SettingsDatabase.getInstance(context).getProfileValue(
               macAddr);
   }

    public ClientAdapter(Context context)
    {
        this.context = context;
    }
    
    public void setClients(List clients)
    {
        this.clients = clients;
    }
    

    @Override
    public int getCount() {
        return clients.size();
    }

    @Override
    public Object getItem(int position) {
        return clients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row and caches its child views only when convertView is null; a recycled view
     * already carries its holder in the tag, so the findViewById lookups are skipped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotspotInfo client = (HotspotInfo) clients.get(position);
        
        ViewHolder holder = null;
        
        if ( convertView == null )
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.client_view_item, parent, false);
            
            holder = new ViewHolder();
            
            holder.itemLayout = convertView.findViewById(R.id.layout_item);
            holder.statusIcon = (ImageView)convertView.findViewById(R.id.client_line);
            holder.nameText = (TextView)convertView.findViewById(R.id.connected_devicesname);
            holder.ipText = (TextView)convertView.findViewById(R.id.connected_devices_ip);
            holder.macText = (TextView)convertView.findViewById(R.id.connected_devices_mac);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if (client.isEnabled())
        {
            holder.statusIcon.setImageResource(R.drawable.client_online);
        }
        else
        {
            holder.statusIcon.setImageResource(R.drawable.client_offline);
        }
        
        String name = getDeviceName(client.getMac());
        // An empty stored name falls back to the device's own name, the same rule the detail dialog uses.
        holder.nameText.setText(name.equals("") ? client.getName() : name);
        String ip = context.getResources().getString(R.string.ipaddress);
        holder.ipText.setText(ip + ": " + client.getIp());
        
        String mac = context.getResources().getString(R.string.macaddress);
        holder.macText.setText(mac + ": " + client.getMac());
        return convertView;
    }

}
