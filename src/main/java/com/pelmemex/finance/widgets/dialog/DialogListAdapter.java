/*
 * Backs the list dialog. Each DialogItem is rendered as an HTML-formatted row, and the select icon
 * is shown only on the row at selectedIndex. The dialog and the chosen-listener are set after
 * construction, by createListView in DialogHelper. When its onItemClick is registered on a list, a
 * click on an enabled row moves selectedIndex, calls notifyDataSetChanged so the icon redraws, and
 * then passes the dialog and position to the listener.
 */
package com.pelmemex.finance.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.finance.R;

import java.util.List;

public class DialogListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    public interface OnItemChosenListener
    {
        public void onItemChosen(Dialog dialog, int position);
    }

    private List<DialogItem> items;
    private OnItemChosenListener listener;
    private LayoutInflater inflater;
    private int selectedIndex;
    private Dialog dialog;

    public DialogListAdapter(Context context, List<DialogItem> items, int selectedIndex)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // -1 means no selection. A null list or an index at or past the size becomes 0, so 7 with
        // five items selects row 0. Other negative values are kept and mark no row.
        if(selectedIndex != -1)
            this.selectedIndex = ((items == null || selectedIndex >= items.size())? 0:selectedIndex);
        else
            this.selectedIndex = -1;
    }

    public void setItemChosenListener(OnItemChosenListener listener)
    {
        this.listener = listener;
    }

    public void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return (items != null)? items.size():0;
    }

    public DialogItem getItemAt(int position)
    {
        // Returns null past the end, so getView and isEnabled can be asked about positions beyond
        // the list without throwing.
        return (items != null && position < items.size())? items.get(position):null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder
    {
        TextView infoText;
        ImageView selectIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the ViewHolder is stored in the view's tag on first inflation and
        // reused, so findViewById runs once per row view.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.dialog_list_view_item, null);

            holder = new ViewHolder();
            holder.infoText = (TextView)convertView.findViewById(R.id.item_info);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.item_select);

            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }


        DialogItem item = getItemAt(position);
        if(item != null) {
            holder.infoText.setText(Html.fromHtml(item.text));
            holder.infoText.setEnabled(item.enabled);
        }
        holder.selectIcon.setVisibility((position == selectedIndex)? View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        DialogItem item = getItemAt(position);
        // A disabled or missing item is also disabled for the ListView, so it does not take
        // clicks.
        return (item != null)? item.enabled:false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener the click is ignored entirely and the selection stays where it was; the
        // same holds for a disabled item.
        if(listener != null)
        {
            DialogItem item = getItemAt(position);
            if(item != null && item.enabled) {
                selectedIndex = position;
                notifyDataSetChanged();
                listener.onItemChosen(dialog, position);
            }
        }
    }

}
