/*
 * List adapter that shows chat contacts as member rows. Each getView call builds a new
 * MemberRowPresenter to bind its row. The presenter receives the adapter itself, so it can read
 * the checkable flag, owner context and current user name stored here.
 */
package com.brarorel.core.chat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.resources.LayoutIds;

import java.util.ArrayList;
import java.util.List;

// ------------------------------------------------------------------------------
// MemberListAdapter
// ------------------------------------------------------------------------------

public class MemberListAdapter extends BaseAdapter {

    // Members list
    protected List<Contact> members = new ArrayList<Contact>();

    // List item checking
    boolean checkable;

    /**
     * Built from the application context, not from the owner context passed in.
     */
    private LayoutInflater inflater = null;

    // Owner context
    Context context;

    // Current user name
    String currentUserName;

    // ------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------

    public MemberListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) BraroRelApp.getInstance ().getApplicationContext ()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The chat name is read once, at construction. A later change in ServerConfig is not seen
        // by this adapter.
        currentUserName = ServerConfig.getInstance ().getChatName ();
    }

    private void bindRow (View view, Contact data) {
        MemberRowPresenter presenter = new MemberRowPresenter (this, view, data);
        presenter.bind();
    }

    /**
     * Clears without notifying, so the list view refreshes only when addMembers follows.
     */
    public void clearMembers () {
        members.clear ();
    }

    public void addMembers (List<? extends Contact> mbrs) {
        members.addAll (mbrs);

        notifyDataSetChanged();
        notifyDataSetInvalidated ();
    }

    public void setCheckable (boolean checkable) {
        this. checkable = checkable;
    }

    public void setMembers (List<? extends Contact> members) {
        // Replaces the list reference without notifying. Later add and clear calls act on the
        // caller's list.
        this.members = (List<Contact>) members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    // Get item
    @Override
    public Object getItem(int pos) {
        return members.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids do not stay with a member if the list is
        // reordered.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Construct view if we need
        if (view == null) {
            view = inflater.inflate(LayoutIds.list_members_row, parent,
                    false);
        }

        bindRow (view, members.get(pos));

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // There is a single view type, so every recycled view is a list_members_row layout and can
        // be rebound directly.
        return 1;
    }
}
