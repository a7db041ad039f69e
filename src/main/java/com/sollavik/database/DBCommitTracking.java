/*
 * Holds one process-wide dirty flag behind a lazily created single instance; setting, testing and
 * resetting each lock that instance, so threads always see the latest value.
 */
package com.sollavik.database;

public class DBCommitTracking 
{
	private static DBCommitTracking _instanceDB = null;
	private boolean  bDirtyDB = false;
	
	private DBCommitTracking()
	{
		synchronized (this)
		{
			bDirtyDB = false;
		}
	}
	
	public boolean IsDBFlaggedDirty()
	{
		synchronized (this)
		{
			return bDirtyDB;
		}
	}
	
	public void ResetDBDirtyFlag()
	{
		synchronized (this)
		{
			bDirtyDB = false;
		}
	}
	
	public void SetDBDirtyFlag()
	{
		synchronized (this)
		{
			bDirtyDB = true;
		}
	}
	
	/**
	 * The static lock makes sure only one instance is ever created, even under concurrent first
	 * calls.
	 */
	public static synchronized DBCommitTracking getDBCommitTracker() 
	{
			if ( _instanceDB == null)
			{
	           _instanceDB =  new DBCommitTracking();
			}
	          return _instanceDB;
	}
	
	
	
	
	
}
