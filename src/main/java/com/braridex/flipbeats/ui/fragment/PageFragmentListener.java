/*
 * A single callback that receives an id and a name when switching to the next fragment.
 */
package com.braridex.flipbeats.ui.fragment;

public interface PageFragmentListener {

		public void  onSwitchToNextFragment(long id,String name);
	}
