/*
 * Holds the silent-user card for view type 22. The login text gets its listener once here, built
 * with the Activity passed in. ProfileAdapter replaces the button's listener on each bind.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class SilentTidCardHolder extends RecyclerView.ViewHolder{
	
	RelativeLayout button;
	private TextView loginText;
	
	public SilentTidCardHolder(final Activity activity, View itemView) {
		super(itemView);
		button = (RelativeLayout) itemView.findViewById(R.id.silenttidcard_button);
		loginText = (TextView) itemView.findViewById(R.id.tv_login);
		loginText.setOnClickListener(new LoginClickListener(this, activity));
	}

}
