/*
 * Lists a member's saved delivery addresses and handles the check, edit and delete buttons on each
 * row. getView draws the rows and marks rows as checked through checkedPositions: the default
 * address when selectMode is true, and the address whose id equals the session token. A tap on the
 * check button either asks the server to make that address the default or records it as the order
 * address and closes the screen. Every server reply comes back through response(), which picks its
 * branch from the tag string sent with the request. A successful delete returns the new list as
 * JSON; a successful set-default triggers a reload, and the reload's reply replaces the rows.
 */
package com.zalderel.hjk365.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.AddressAct;
import com.zalderel.hjk365.activity.ConfirmOrderAct;
import com.zalderel.hjk365.activity.EditAddressAct;
import com.zalderel.hjk365.activity.ToastAct;
import com.zalderel.hjk365.api.AddressDeleteRequest;
import com.zalderel.hjk365.api.AddressListApi;
import com.zalderel.hjk365.api.DefaultAddressApi;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.AddressBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener, ResponseCallback {

    /**
     * The owning screen; it supplies the loading views, resources and strings, starts activities,
     * and receives updateEmptyView after each list change.
     */
    private AddressAct activity;

    private List<AddressBean> addresses = new ArrayList<AddressBean>();

    /**
     * Row positions that show the checked icon. They are rebuilt during getView and index into
     * addresses, so they are cleared whenever that list is replaced.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();

    /**
     * Set from the constructor's fromOrders flag. When true, the check button asks the server to
     * make the address the default; when false, it picks the address for the order.
     */
    private boolean selectMode;

    private LinearLayout loadingLayout;

    private ImageView loadingImage;

    private AnimationDrawable loadingAnimation;

    public AddressAdapter(AddressAct activity, boolean fromOrders) {
        this.activity = activity;
        this.selectMode = fromOrders;
        // The activity's layout must contain the shared loading overlay views, or the casts and
        // calls below fail.
        loadingLayout = (LinearLayout) activity.findViewById(R.id.inc_loading_layout);
        loadingImage = (ImageView) activity.findViewById(R.id.iv_include_loading);
        // The background is set first so that getBackground returns it as an AnimationDrawable,
        // which delete and reload then start and stop.
        loadingImage.setBackgroundResource(R.anim.anim_whole_page_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    public void setAddresses(List<AddressBean> addresses) {
        // Old checked positions point into the previous list, so they are dropped together with
        // it.
        checkedPositions.clear();
        this.addresses.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list object do not change the rows.
        this.addresses.addAll(addresses);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AddressBean address = addresses.get(position);

        // The area names are joined with no separator, so ["A","B"] gives "AB". A null array or
        // element throws inside the try, which leaves only the names joined so far, or "" for a
        // null array.
        String[] areaNames = address.getAreaNames();
        String areaNameStr = "";
        try {
            for (int i = 0; i < areaNames.length; i++) {
                areaNameStr += areaNames[i].toString();
            }
        } catch (Exception e) {
            // do nothing
        }

        // Rows are inflated only when there is no recycled view. The holder then rides on the
        // view's tag and is read back below in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_activity_address, parent, false);
            AddressViewHolder holder = new AddressViewHolder();
            holder.isDefaultButton = (ImageButton) convertView.findViewById(R.id.ib_isdefault);
            holder.defaultLabel = (TextView) convertView.findViewById(R.id.tv_default);
            holder.defaultHintView = (TextView) convertView.findViewById(R.id.tv_txt_default);
            holder.editButton = (ImageButton) convertView.findViewById(R.id.ib_edit);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ib_delete);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_item_address);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone_item_address);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_item_address);
            convertView.setTag(holder);
        }

        AddressViewHolder holder = (AddressViewHolder) convertView.getTag();
        // A fresh tag is built for each bind, so a recycled row's buttons always carry the current
        // address and position.
        AddressTag tag = new AddressTag();
        tag.address = address;
        tag.position = position;
        tag.fullAddress = areaNameStr + address.getAddr();

        holder.isDefaultButton.setVisibility(View.VISIBLE);

        // A def_addr of "1" marks the default address. In selectMode that row starts checked and
        // is labelled as the default; otherwise it shows the extra hint view and the "select"
        // label.
        if ("1".equals(address.getDef_addr())) {

            if (selectMode) {
                // Each redraw can add the same position again. Only contains() reads the list, so
                // repeats do not change which icon is shown.
                checkedPositions.add(position);
                holder.defaultLabel.setTextColor(activity.getResources().getColor(R.color.c_2f2f2f));
                holder.defaultHintView.setVisibility(View.GONE);
                holder.defaultLabel.setText(activity.getString(R.string.default_address));

            } else {
                holder.defaultLabel.setTextColor(activity.getResources().getColor(R.color.c_999999));
                holder.defaultHintView.setVisibility(View.VISIBLE);
                holder.defaultLabel.setText(activity.getString(R.string.select));
            }
        } else {
            holder.defaultHintView.setVisibility(View.GONE);
            holder.defaultLabel.setTextColor(activity.getResources().getColor(R.color.c_999999));
            if (selectMode) {
                holder.defaultLabel.setText(activity.getString(R.string.set_default_address));
            } else {
                holder.defaultLabel.setText(activity.getString(R.string.select));
            }
        }

        // The session token field holds the id of the address already chosen for the order. The
        // matching row is checked, and its name, mobile and full address are written back to the
        // order screen's static fields.
        if (!TextUtils.isEmpty(UserSession.getInstance().token)
                && UserSession.getInstance().token.equals(address.getAddr_id())) {
            checkedPositions.add(position);
            ConfirmOrderAct.addressName = tag.address.getName() + " " + tag.address.getMobile();
            ConfirmOrderAct.addressDetail = tag.fullAddress;
            UserSession.getInstance().token = tag.address.getAddr_id();
        }

        // A row is checked if either rule above added its position, including from an earlier bind
        // or from a click.
        if (checkedPositions.contains(position)) {
            holder.isDefaultButton.setImageResource(R.drawable.address_yes);
        } else {
            holder.isDefaultButton.setImageResource(R.drawable.address_no);
        }

        holder.isDefaultButton.setOnClickListener(this);
        holder.isDefaultButton.setTag(tag);

        holder.editButton.setOnClickListener(this);
        holder.editButton.setTag(tag);

        holder.deleteButton.setOnClickListener(this);
        holder.deleteButton.setTag(tag);

        holder.nameView.setText(address.getName());
        holder.phoneView.setText(address.getMobile());
        holder.addressView.setText(areaNameStr + address.getAddr());

        return convertView;
    }

    class AddressTag {
        public String fullAddress;

        public AddressBean address;

        public int position;
    }

    class AddressViewHolder {
        public ImageButton isDefaultButton;

        public TextView defaultLabel;

        public TextView defaultHintView;

        public ImageButton editButton;

        public ImageButton deleteButton;

        public TextView nameView;

        public TextView phoneView;

        public TextView addressView;
    }

    @Override
    public void onClick(View v) {
        // Each button got an AddressTag in getView, so the cast holds for all three button ids.
        AddressTag tag = (AddressTag) v.getTag();
        Intent intent;
        switch (v.getId()) {
            case R.id.ib_isdefault:
                if (selectMode) {
                    setDefaultAddress(tag.address);
                } else {
                    // Clearing first leaves exactly one checked row. The redraw is requested
                    // before the chosen address is published and the screen finishes.
                    checkedPositions.clear();
                    checkedPositions.add(tag.position);
                    notifyDataSetChanged();
                    ConfirmOrderAct.addressName = tag.address.getName() + " " + tag.address.getMobile();
                    ConfirmOrderAct.addressDetail = tag.fullAddress;
                    UserSession.getInstance().token = tag.address.getAddr_id();
                    activity.finish();
                }
                break;
            case R.id.ib_edit:
                intent = new Intent(activity, EditAddressAct.class);
                // The editor receives selectMode under "from", along with the address fields. This
                // screen then finishes.
                intent.putExtra("from", selectMode);
                putAddressExtras(tag, intent);
                activity.startActivity(intent);
                activity.finish();
                break;
            case R.id.ib_delete:
                if (loadingAnimation != null) {
                    loadingAnimation.start();
                }
                loadingLayout.setVisibility(View.VISIBLE);
                // If the address being deleted is the one chosen for the order, that choice is
                // cleared before the request is sent. It therefore stays cleared even when the
                // server refuses the delete.
                if (TextUtils.equals(UserSession.getInstance().token, tag.address.getAddr_id())) {
                    ConfirmOrderAct.addressName = null;
                    ConfirmOrderAct.addressDetail = null;
                    UserSession.getInstance().token = null;
                }
                deleteAddress(tag.address);
                break;

            default:
                break;
        }
    }

    /**
     * Copies the row's fields into extras. The area names are joined with no separator, and a null
     * names array gives an empty "location".
     */
    private void putAddressExtras(AddressTag tag, Intent intent) {
        intent.putExtra("name", tag.address.getName());
        intent.putExtra("cellphone", tag.address.getMobile());
        intent.putExtra("addr_id", tag.address.getAddr_id());
        intent.putExtra("area", tag.address.getArea());
        intent.putExtra("landline", tag.address.getTel());
        intent.putExtra("is_default", tag.address.getDef_addr());

        String[] str = tag.address.getAreaNames();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; str != null && i < str.length; i++) {
            sb.append(str[i]);
        }

        intent.putExtra("location", sb.toString());
        intent.putExtra("address", tag.address.getAddr());
    }

    private void deleteAddress(AddressBean address) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("member_id", UserSession.getInstance().getUserInfo().getMember_id());
        params.put("addr_id", address.getAddr_id());
        // The listener is set on the request class, not on a single request, so this adapter must
        // register before each call. The "delete_address" tag returns as responseData.message and
        // selects the branch in response().
        AddressDeleteRequest.setListener(this);
        AddressDeleteRequest.deleteAddress(params, "delete_address");
    }

    @Override
    public void response(ResponseData responseData) {
        // Every reply hides the overlay first, whether it succeeded or not, and whichever request
        // it answers.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingLayout.setVisibility(View.GONE);
        if ("delete_address".equals(responseData.message)) {
            // errorMessage holds the reply body as JSON. A flag of 1 means success, and "msg" then
            // carries the remaining addresses as a JSON array. An empty msg leaves the rows
            // unchanged and shows no confirmation.
            if (JsonUtils.getJsonInt(responseData.errorMessage, "flag") == 1) {
                String msg = JsonUtils.getJsonString(responseData.errorMessage, "msg");
                if (!TextUtils.isEmpty(msg)) {
                    parseAddresses(msg);
                    Intent intent = new Intent(activity, ToastAct.class);
                    intent.putExtra("msg", "成功删除地址");
                    activity.startActivity(intent);
                }
            } else {
                // On failure the server's "error" text is shown as a short toast.
                Toast.makeText(activity, JsonUtils.getJsonString(responseData.errorMessage, "error"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if ("set_default_address".equals(responseData.message)) {
            // After a successful set-default, the list is fetched again so the def_addr flags
            // redraw. A failed set-default only hides the overlay.
            if (JsonUtils.getJsonInt(responseData.errorMessage, "flag") == 1) {
                loadAddresses();
            }
        } else if ("address_info".equals(responseData.message)) {
            // A null list from the server leaves the rows already shown in place; an empty one
            // clears them.
            if (responseData.code == 0) {
                // A code of 0 means the list request succeeded, and data already holds the parsed
                // beans.
                List<AddressBean> addresses = (List<AddressBean>) responseData.data;
                if (addresses != null) {
                    checkedPositions.clear();
                    setAddresses(addresses);
                    notifyDataSetChanged();
                    // The screen gets the new row count, so it can switch to its empty state at 0.
                    activity.updateEmptyView(getCount());
                }
            }
        }
    }

    /**
     * Shows the overlay that response() hides. The "address_info" reply replaces the rows.
     */
    private void loadAddresses() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("member_id", UserSession.getInstance().getUserInfo().getMember_id());
        AddressListApi.setListener(this);
        AddressListApi.fetchAddressList(paramsMap, "address_info");
    }

    /**
     * Gson builds the beans from the JSON array. A null or empty result clears the rows instead of
     * replacing them.
     */
    private void parseAddresses(String string) {
        ArrayList<AddressBean> addresses = new Gson().fromJson(string, new TypeToken<ArrayList<AddressBean>>() {
        }.getType());
        if (addresses != null && addresses.size() > 0) {
            setAddresses(addresses);
        } else {
            this.addresses.clear();
        }
        // Checked positions are always reset here. getView restores them from def_addr and the
        // session token on the redraw that follows.
        checkedPositions.clear();
        notifyDataSetChanged();
        activity.updateEmptyView(getCount());
    }

    /**
     * Called from the check button in selectMode. It shows no loading overlay itself, and
     * response() reloads the list when flag is 1.
     */
    public void setDefaultAddress(AddressBean address) {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("member_id", UserSession.getInstance().getUserInfo().getMember_id());
        params.put("addr_id", address.getAddr_id());

        DefaultAddressApi.setListener(this);
        DefaultAddressApi.fetchDefaultAddress(params, "set_default_address");
    }
}
