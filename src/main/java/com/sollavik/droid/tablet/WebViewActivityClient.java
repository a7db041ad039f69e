/*
 * A WebView client that keeps link navigation inside the same view and tracks whether the current
 * page has finished loading. It can forward each followed URL to a LaunchWebPrintSollaVik through
 * LoadingURL, or each finished page's URL to a WebContentView. The page-done flag is cleared when
 * a page starts and set when it finishes, and its accessors are synchronized so another thread can
 * poll it.
 */
package com.sollavik.droid.tablet;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewActivityClient extends WebViewClient {
	
		private LaunchWebPrintSollaVik m_WebPrintObject = null;
		private WebContentView m_WebReadViewObject = null;
		private boolean m_GenerateImage = false;
		private boolean m_isPageDone = false;
	
		public WebViewActivityClient() {
		
			this.m_WebReadViewObject = null;
			this.m_WebPrintObject = null;
			this.m_GenerateImage = false;
			
		}
		
		public WebViewActivityClient(LaunchWebPrintSollaVik printURLObject) {
		
			this.m_WebPrintObject = printURLObject;
			this.m_WebReadViewObject = null;
			this.m_GenerateImage = false;
			
		}
		
		public WebViewActivityClient(WebContentView readViewObject) {
		
			this.m_WebPrintObject = null;
			this.m_WebReadViewObject = readViewObject;
			this.m_GenerateImage = false;
			
		}
		
		public synchronized boolean isPageDone() {
		
			return this.m_isPageDone;
			
		}
		
		public synchronized void SetPageDone(boolean value) {
		
			this.m_isPageDone = value;
			
		}
		
		public boolean isGenerateImage() {
		
			return m_GenerateImage;
			
		}

		public void setGenerateImage(boolean m_GenerateImage) {
		
			this.m_GenerateImage = m_GenerateImage;
			
		}

		 @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if (this.m_WebPrintObject != null) {
				this.m_WebPrintObject.LoadingURL(url);
			}
			
            // Loading the URL here and returning true keeps every navigation inside this WebView.
            view.loadUrl(url);
            return true;        
            
        }
		 
		 
		 @Override
		  public void onPageFinished(WebView view, String url) {
			
			 // The callback runs before the done flag is set, and WebContentView may finish its
			 // activity during this call.
			 if (this.m_WebReadViewObject != null) {
					this.m_WebReadViewObject.FinishedLoadingWebPage(url);
				}
			 
			super.onPageFinished(view, url);
			
			this.SetPageDone(true);
			
		  }
		 
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
            this.SetPageDone(false); 
			super.onPageStarted(view, url, favicon);
			
		  }
}
