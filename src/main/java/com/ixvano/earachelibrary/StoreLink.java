/*
 * Holds the name and URL of one web store link. Both values are read through the data manager from
 * a single Link XML node when the object is constructed.
 */
package com.ixvano.earachelibrary;

import com.ixvano.earachelibrary.utilities.EaracheDataManager;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

public class StoreLink {
		
		private String mLinkName;
		private String mLinkURL;
		
	
	public StoreLink(XMLObject storeLink) {
			
			setLinkName(EaracheDataManager.INSTANCE.getWebstoreLinkName(storeLink));
			setLinkUrl (EaracheDataManager.INSTANCE.getWebstoreLinkUrl(storeLink));		
	}
		
	public String getLinkName(){
		return mLinkName;
	}
	
	public void setLinkName(String linkName){
		mLinkName = linkName;
	}
	
	public String getLinkUrl(){
		return mLinkURL;
	}
	
	public void setLinkUrl(String url) {
		mLinkURL = url;
		
	}
}
