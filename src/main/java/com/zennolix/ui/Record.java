package com.zennolix.ui;

public class Record {

	private String[] values = new String[5];
	
	
	public Record(String s, String s1, String s2, String s3, String s4) {
		values[0] = s;
		values[1] = s1;
		values[2] = s2;
		values[3] = s3;
		values[4] = s4;
	}

	/**
	 * Indices 0 to 4 return the constructor arguments in order. An index of 5 or more returns
	 * null.
	 */
	public String getValue(int i)
    {
        if(values == null || i >= values.length)
        {
            return null;
        } else
        {
            return values[i];
        }
    }
}
