package com.obretor.toolkit.core;

/**
* @brief    extend some Math treatments
*
*/
public class MathPlus 
{
	/**
    * @return a 2 decimal float value 
    * @param d the value to round
    */
	public static float round2f( float d )
    {
    	return Math.round(d*100) / 100F;
    }
}
