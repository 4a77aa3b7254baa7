/*
 * Supplies song titles, using the built-in defaults unless the media store opens and returns at
 * least one record.
 */
package bravadex;

import unnamed.MediaStore;

public final class SongList
{
	private String[] titles;

	public SongList()
	{
		String[] defaultTitles= new String[]{"Fly Up", "Canon Rock", "星空许愿", "花蝴蝶", "雪地冒险", "Para Para", "爱无止尽"};
		titles= defaultTitles;
	}

	public final String[] getTitles()
	{
		try
		{
			String[] result= titles;
			if(MediaStore.openStore())
			{
				result= MediaStore.readRecords();
				// An empty store falls back to the built-in titles rather than returning an empty
				// list.
				if(result.length == 0) result= titles;
				MediaStore.closeStore();
			}

			return result;
		}
		catch(Exception e)
		{
			// On any exception the defaults are returned.
			e.printStackTrace();
			return titles;
		}
	}
}
