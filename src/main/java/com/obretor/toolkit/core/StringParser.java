package com.obretor.toolkit.core;

import com.obretor.toolkit.core.type.Reference;

/**
 * @brief   This class is a string parser to get line in command output
 *
 */
public class StringParser 
{
	//----------------------------------------
	//	members
	//----------------------------------------
	private String string;
	private String saveString;
	
	//----------------------------------------
	//	public methods
	//----------------------------------------
			
	///constructor
	public StringParser(String string)
	{
		//keep the original data
		this.saveString = string;
		//convert input data if needed
		if(string == null)
		{
			string = "";
		}
		//attach data
		this.string = string;
		//avoid having an empty line
		if(this.string != null && !this.string.equals("") && !this.string.endsWith("\n"))
		{
			this.string +="\n";
		}
	}

	public String substring(String string)
	{
		String[] strings;
		//analyze content
		if(this.string == null)
		{
		    return null;
	    }
		strings = this.string.split(string, 2);
		//update the data according to the spliting
		if(strings.length == 2)
		{
			this.string = strings[1];
		}
		else
		{
			this.string = null;
		}
		return strings[0];
	}

	public String[] substrings(String string)
	{		
		//analyze content
		if(this.string == null || this.string.equals(""))
		{
		    return null;
	    }
		//send back the splitted data
		//remove end of line if needed
		if(this.string.endsWith("\n"))
		{
			return this.string.substring(0, this.string.length()-1).split(string, -1);
		}
		else
		{
			return this.string.split(string, -1);
		}
	}
	
	/**
	 * @brief	return and substring which starts after the given string element and goes to the desired position
	 */
	public String getAfter(String string, int after) 
	{
		//variables
		int start = 0;
		int f_counter = 0;
		StringBuilder buf = new StringBuilder();
		
		//set the staring position
		start = this.string.indexOf(string);
		//exit if the token is absent
		if(start == -1)
		{
		    return null;
	    }
		start +=string.length();
		//exit if invalid
		if(start == this.string.length()-1 || start == this.string.length() || start > this.string.length())
		{
		    return null;
	    }
		//avoid return a carriage return
		if(this.string.charAt(start) == '\n')
		{
		    start++;
	    }
		//get the whole line if needed
		if(after == -1)
		{
			this.string = this.string.substring(this.string.indexOf(string)+string.length());
			after = this.string.indexOf("\n");
			start = 0;
		}
		//get the requested string
		for( f_counter = 0 ; f_counter != after && after != -1 ; f_counter ++)
		{
			buf.append(this.string.charAt(start+f_counter));
		}
		//exit data is empty
		if(buf.toString().equals(""))
		{
		    return null;
	    }
		//check \n at the end
		while(buf.length() > 0 && (buf.charAt(buf.length()-1) == '\n' || buf.charAt(buf.length()-1) == ' ' || buf.charAt(buf.length()-1) == '\t' || buf.charAt(buf.length()-1) == '\r'))
		{
			buf.deleteCharAt(buf.length()-1);
		}
		return buf.toString();
	}

	public static String getAfter(String str,String string, int after) 
	{
		//variables
		int start = 0;
		int f_counter = 0;
		StringBuilder buf = new StringBuilder();
		
		//convert input data if needed
		if(str == null)
		{
		    str = "";
	    }
		//avoid having an empty line
		if(str != null && !str.equals("") && !str.endsWith("\n"))
		{
		    str +="\n";
	    }
		//set the staring position
		start = str.indexOf(string);
		//exit if the token is absent
		if(start == -1)
		{
		    return null;
	    }
		start +=string.length();
		//exit if invalid
		if(start == str.length()-1 || start == str.length() || start > str.length())
		{
		    return null;
	    }
		//avoid return a carriage return
		if(str.charAt(start) == '\n')
		{
		    start++;
	    }
		//get the whole line if needed
		if(after == -1)
		{
			str = str.substring(str.indexOf(string)+string.length());
			after = str.indexOf("\n");
			start = 0;
		}
		//get the requested string
		for( f_counter = 0 ; f_counter != after && after != -1 ; f_counter ++)
		{
			buf.append(str.charAt(start+f_counter));
		}
		//exit data is empty
		if(buf.toString().equals(""))
		{
		    return null;
	    }
		//check \n at the end
		while(buf.length() > 0 && (buf.charAt(buf.length()-1) == '\n' || buf.charAt(buf.length()-1) == ' ' || buf.charAt(buf.length()-1) == '\t' || buf.charAt(buf.length()-1) == '\r'))
		{
			buf.deleteCharAt(buf.length()-1);
		}
		return buf.toString();
	}
	
	/**
	 * @return the used string
	 */
	public String toString() 
	{
		return this.saveString;
	}

	/**
	 * @return the current string
	 */
	public String toCurrentString() 
	{
		return this.string;
	}

	public static String substring(String str,String string)
	{
		if (str ==null)
		{
		    return null;
	    }
		if (str.indexOf(string)==-1)
		{
		    return str;
	    }
		return str.substring(0,str.indexOf(string));
	}

	public static String[] substrings(String str,String string)
	{	
		//analyze content
		if(str == null || str.equals(""))
		{
		    return null;
	    }
		//send back the splitted data
		//remove end of line if needed
		if(str.endsWith("\n"))
		{
			return str.substring(0, str.length()-1).split(string, -1);
		}
		else
		{
			return str.split(string, -1);
		}
	}

	public static String substringAfter(String str,String string)
	{
		if (str ==null)
		{
		    return null;
	    }
		if (str.indexOf(string)==-1)
		{
		    return str;
	    }
		return str.substring(str.indexOf(string)+string.length(),str.length());
	}
	
	
	/**
	 * @brief	return and int that starts after the given string element 
	 */
	public static int getAfterInteger(String str,String string) 
	{
		//variables
		int start = 0;
		int f_counter = 0;
		int size =0;
		StringBuilder buf = new StringBuilder();
		
		//convert input data if needed
		if(str == null)
		{
		    str = "";
	    }
		//avoid having an empty line
		if(str != null && !str.equals("") && !str.endsWith("\n"))
		{
		    str +="\n";
	    }
		//set the staring position
		start = str.indexOf(string);
		//exit if the token is absent
		if(start == -1)
		{
		    return -1;
	    }
		start +=string.length();
		//exit if invalid
		if(start == str.length()-1 || start == str.length() || start > str.length())
		{
		    return -1;
	    }
		
		//avoid return a carriage return
		if(str.charAt(start) == '\n')
		{
		    start++;
	    }
		

		str = str.substring(str.indexOf(string)+string.length());
		size = str.indexOf("\n");
		start = 0;
		
		//get the requested string
		for( f_counter = 0 ; f_counter != size && size != -1 && Character.isDigit(str.charAt(start+f_counter)) ; f_counter ++)
		{
			buf.append(str.charAt(start+f_counter));
		}
		//exit data is empty
		if(buf.toString().equals(""))
		{
		    return -1;
	    }
	
		return Integer.parseInt(buf.toString());
	}	
	
	/**
	 * \brief	parse the first run of digits of the given base found in ptr
	 * endPtr	: receives the index just after the parsed digits
	 * return	: the parsed value, or -1 if ptr is null or holds no number
	 */
	public static int strtol(String ptr, Reference<Integer> endPtr, int base ) 
	{
		int iStart;
		int iEnd;
		int iResult;
		char[] charArray;
		boolean bStart = false;

		//exit if str is null
		if(ptr==null)
		    return -1;
		
		//get chararray
		charArray = ptr.toCharArray();
		//set starting position at zero
		iStart=0;
		//skip leading non-digits then read the digits
		for( iEnd=0;iEnd<charArray.length;iEnd++)
		{
			try {
                Integer.parseInt(Character.toString(charArray[iEnd]), base);
                bStart = true;
            } catch (NumberFormatException e) {
                if (bStart)
                {
                    break;
                }
                iStart++;
            }
		}
		//get the result
		try 
		{
			iResult = Integer.parseInt(new String(charArray,iStart,iEnd-iStart),base);
		} 
		catch (NumberFormatException e) 
		{
			return -1;
		}

		endPtr.set(iEnd);
		return(iResult);
	}	
}
