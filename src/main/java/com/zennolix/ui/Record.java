/*
 * Holds one purchase entry as five strings, read back by index in constructor order: buyTime,
 * useTime, name, price, productId.
 */
package com.zennolix.ui;

public class Record {

	private String[] values = new String[5];
	
	
	public Record(String buyTime, String useTime, String name, String price, String productId) {
		values[0] = buyTime;
		values[1] = useTime;
		values[2] = name;
		values[3] = price;
		values[4] = productId;
	}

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
