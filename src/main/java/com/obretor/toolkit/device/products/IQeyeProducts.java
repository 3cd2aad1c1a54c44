/*
 * Catalogues IQeye camera products: an enum of family codes, fixed product ids built from the
 * IQeye trademark type plus a model code, display names, and per-family capability lookups.
 * IQEYE_MAKE_ID and IQEYE_MAKE_FAMILY_ID pass the trademark value and a model code or shifted
 * family code to Products.MAKE_PRODUCT_ID. IQEYE_GET_FAMILY_ID shifts right by 11 bits, so
 * IQeyeCameraGetFamilyByProductCode can turn an id back into an enum constant. That constant then
 * drives the name, streaming-mode, downsample, multi-stream and H.264 lookups, which are plain
 * switches over constants with no mutable state.
 */
package com.obretor.toolkit.device.products;

import com.obretor.toolkit.device.Products;

/**
 * help to identify IQeye products
 */
public class IQeyeProducts
{
	/**
	 * Equals the 17 constants of IQeyeCameraFamily, Unknown included, and the 17 entries of
	 * g_listIQeyeCameraProducts, so adding a family means updating all three.
	 */
	public final static int IQeyeCameraFamily_Count = 17;
	/**
	 * Each constant carries a family code, and the codes cover 0 to 0x10 once each. Declaration
	 * order differs from code order (03xx is 0xF but comes second), so code that maps ids to
	 * families must use value, never ordinal().
	 */
	@SuppressWarnings("unused")
	public enum IQeyeCameraFamily
	{
		IQeyeCameraFamily_Unknown(0),				//(0x0)
		IQeyeCameraFamily_03xx(0xF),				//(0xF)
		IQeyeCameraFamily_04xx(0x1),				//(0x1)
		IQeyeCameraFamily_54xx(0x3),				//(0x3)
		IQeyeCameraFamily_51x(0x4),					//(0x4)
		IQeyeCameraFamily_70x(0x5),					//(0x5)
		IQeyeCameraFamily_75x(0x6),					//(0x6)
		IQeyeCameraFamily_73xx(0xA),				//(0xA)
		IQeyeCameraFamily_8xx(0x7),					//(0x7)
		IQeyeCameraFamily_83xx(0xB),				//(0xB)
		IQeyeCameraFamily_A1xx(0x8),				//(0x8)
		IQeyeCameraFamily_A2xx(0x9),				//(0x9)
		IQeyeCameraFamily_A3xx(0xE),				//(0xE)
		IQeyeCameraFamily_M3xx(0xD),				//(0xD)
		IQeyeCameraFamily_M5xx(0x10),				//(0x10)
		IQeyeCameraFamily_D4xx(0x2),				//(0x2)
		IQeyeCameraFamily_D3xx(0xC);				//(0xC)
		public final int value;
		IQeyeCameraFamily(int value)
		{
			this.value = value;
		}
	};
	
	/**
	 * The model code already holds its family in bits 11 and up: for IQ540S, 0x1801 >> 11 = 3,
	 * which is the 54xx family code.
	 */
	public static int IQEYE_MAKE_ID(int cameraModel)
	{
		return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_IQeye.value,
										cameraModel
										);
	}
	/**
	 * Produces a family-level id whose low 11 model bits are zero, for example M5xx 0x10 << 11 =
	 * 0x8000. These are the ids stored in the product list.
	 */
	public static int IQEYE_MAKE_FAMILY_ID(int cameraFamily)
	{
		return Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_IQeye.value,
										cameraFamily << 11
										);
	}
	/**
	 * Undoes the left shift of IQEYE_MAKE_FAMILY_ID on the family/model part returned by
	 * Products.GET_PRODUCT_FAMILYMODEL, dropping the 11 model bits. A model code such as 0x2003
	 * gives 4, the 51x code.
	 */
	public static int IQEYE_GET_FAMILY_ID(int productId)
	{
		return (Products.GET_PRODUCT_FAMILYMODEL(productId) >> 11);
	}
	
	//product :
	public final static int IQeyeCamera_IQ040S = IQEYE_MAKE_ID(0x0801);
	/**
	 * The model codes in this block share upper bits with a family. 0x08xx gives 1 (04xx), 0x20xx
	 * gives 4 (51x), 0x18xx gives 3 (54xx) and 0x10xx gives 2 (D4xx), and the low bits number the
	 * models within that family.
	 */
	public final static String IQeyeCameraName_IQ040S = "IQ040S";
	
	public final static int IQeyeCamera_IQ041S = IQEYE_MAKE_ID(0x0802);
	public final static String IQeyeCameraName_IQ041S = "IQ041S";
	
	public final static int IQeyeCamera_IQ042S = IQEYE_MAKE_ID(0x0803);
	public final static String IQeyeCameraName_IQ042S = "IQ042S";
	
	public final static int IQeyeCamera_IQeye501 = IQEYE_MAKE_ID(0x2001);
	public final static String IQeyeCameraName_IQeye501 = "IQeye501";
	
	public final static int IQeyeCamera_IQeye510 = IQEYE_MAKE_ID(0x2002);
	public final static String IQeyeCameraName_IQeye510 = "IQeye510";
	
	public final static int IQeyeCamera_IQeye511 = IQEYE_MAKE_ID(0x2003);
	public final static String IQeyeCameraName_IQeye511 = "IQeye511";
	
	public final static int IQeyeCamera_IQ540S = IQEYE_MAKE_ID(0x1801);
	public final static String IQeyeCameraName_IQ540S = "IQ540S";
	
	public final static int IQeyeCamera_IQ541S = IQEYE_MAKE_ID(0x1802);
	public final static String IQeyeCameraName_IQ541S = "IQ541S";
	
	public final static int IQeyeCamera_IQ542S = IQEYE_MAKE_ID(0x1803);
	public final static String IQeyeCameraName_IQ542S = "IQ542S";
	
	public final static int IQeyeCamera_IQD40S = IQEYE_MAKE_ID(0x1001);
	public final static String IQeyeCameraName_IQD40S = "IQD40S";
	
	public final static int IQeyeCamera_IQD41S = IQEYE_MAKE_ID(0x1002);
	public final static String IQeyeCameraName_IQD41S = "IQD41S";
	
	public final static int IQeyeCamera_IQD42S = IQEYE_MAKE_ID(0x1003);
	public final static String IQeyeCameraName_IQD42S = "IQD42S";
	
	//family
	public final static String IQeyeCameraFamilyName_03xx = "IQ03xx";
	/**
	 * These family name strings, together with the 03xx one above, are what
	 * IQeyeCameraGetFamilyName returns and what IQeyeCameraGetFamilyByName matches exactly.
	 * Editing one therefore changes both directions of the mapping.
	 */
	public final static String IQeyeCameraFamilyName_04xx = "IQ04xx";
	public final static String IQeyeCameraFamilyName_51x = "IQ51x";
	public final static String IQeyeCameraFamilyName_54xx = "IQ54xx";
	public final static String IQeyeCameraFamilyName_70x = "IQ70x";
	public final static String IQeyeCameraFamilyName_73xx = "IQ73xx";
	public final static String IQeyeCameraFamilyName_75x = "IQ75x";
	public final static String IQeyeCameraFamilyName_8xx = "IQ8xx";
	public final static String IQeyeCameraFamilyName_83xx = "IQ83xx";
	public final static String IQeyeCameraFamilyName_A1xx = "IQA1xx";
	public final static String IQeyeCameraFamilyName_A2xx = "IQA2xx";
	public final static String IQeyeCameraFamilyName_A3xx = "IQA3xx";
	public final static String IQeyeCameraFamilyName_M3xx = "IQM3xx";
	public final static String IQeyeCameraFamilyName_M5xx = "IQM5xx";
	public final static String IQeyeCameraFamilyName_D4xx = "IQD4xx";
	public final static String IQeyeCameraFamilyName_D3xx = "IQD3xx";
	
	/**
	 * Holds one entry per family, each built from the family-level id, and the Unknown entry has
	 * null names. The array order differs from the enum order (D4xx follows 83xx), so an entry's
	 * position is not the family's ordinal or code.
	 */
	private static final Products.DeviceProduct[] g_listIQeyeCameraProducts =
	{
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_Unknown.value), null, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_03xx.value), IQeyeCameraFamilyName_03xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_04xx.value), IQeyeCameraFamilyName_04xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_51x.value), IQeyeCameraFamilyName_51x, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_54xx.value), IQeyeCameraFamilyName_54xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_70x.value), IQeyeCameraFamilyName_70x, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_73xx.value), IQeyeCameraFamilyName_73xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_75x.value), IQeyeCameraFamilyName_75x, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_8xx.value), IQeyeCameraFamilyName_8xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_83xx.value), IQeyeCameraFamilyName_83xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_D4xx.value), IQeyeCameraFamilyName_D4xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_A1xx.value), IQeyeCameraFamilyName_A1xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_A2xx.value), IQeyeCameraFamilyName_A2xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_A3xx.value), IQeyeCameraFamilyName_A3xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_D3xx.value), IQeyeCameraFamilyName_D3xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_M3xx.value), IQeyeCameraFamilyName_M3xx, null),
		new Products.DeviceProduct(IQEYE_MAKE_FAMILY_ID(IQeyeCameraFamily.IQeyeCameraFamily_M5xx.value), IQeyeCameraFamilyName_M5xx, null)
	};
	/**
	 * Returns the shared static array itself, so any element a caller replaces is seen by every
	 * later caller.
	 */
	public static Products.DeviceProduct [] IQeyeCameraGetProductList()
	{
		return g_listIQeyeCameraProducts;
	}
	
	//common feature:
	/**
	 * get IQeye camera family name
	 * @param iqeyeCameraFamily the IQeye camera family
	 * @return IQeye camera family name
	 */
	public static String IQeyeCameraGetFamilyName(IQeyeCameraFamily iqeyeCameraFamily)
	{
		String ret = null;
		// A null argument throws NullPointerException here, because switching on an enum
		// dereferences it. Unknown reaches default and yields null, matching the null name of the
		// Unknown entry in the product list.
		switch(iqeyeCameraFamily)
		{
		case IQeyeCameraFamily_03xx:
			ret = IQeyeCameraFamilyName_03xx;
			break;
		case IQeyeCameraFamily_04xx:
			ret = IQeyeCameraFamilyName_04xx;
			break;
		case IQeyeCameraFamily_51x:
			ret = IQeyeCameraFamilyName_51x;
			break;
		case IQeyeCameraFamily_54xx:
			ret = IQeyeCameraFamilyName_54xx;
			break;
		case IQeyeCameraFamily_70x:
			ret = IQeyeCameraFamilyName_70x;
			break;
		case IQeyeCameraFamily_73xx:
			ret = IQeyeCameraFamilyName_73xx;
			break;
		case IQeyeCameraFamily_75x:
			ret = IQeyeCameraFamilyName_75x;
			break;
		case IQeyeCameraFamily_8xx:
			ret = IQeyeCameraFamilyName_8xx;
			break;
		case IQeyeCameraFamily_83xx:
			ret = IQeyeCameraFamilyName_83xx;
			break;
		case IQeyeCameraFamily_A1xx:
			ret = IQeyeCameraFamilyName_A1xx;
			break;
		case IQeyeCameraFamily_A2xx:
			ret = IQeyeCameraFamilyName_A2xx;
			break;
		case IQeyeCameraFamily_A3xx:
			ret = IQeyeCameraFamilyName_A3xx;
			break;
		case IQeyeCameraFamily_M3xx:
			ret = IQeyeCameraFamilyName_M3xx;
			break;
		case IQeyeCameraFamily_M5xx:
			ret = IQeyeCameraFamilyName_M5xx;
			break;
		case IQeyeCameraFamily_D3xx:
			ret = IQeyeCameraFamilyName_D3xx;
			break;
		case IQeyeCameraFamily_D4xx:
			ret = IQeyeCameraFamilyName_D4xx;
			break;
		default:
			ret = null;
			break;
		}
		return ret;
	}
	
	/**
	 * get the IQeye camera family by IQeye camera family name
	 * @param iqeyeCameraFamilyName the IQeye camera family name
	 * @return the IQeye camera family
	 */
	public static IQeyeCameraFamily IQeyeCameraGetFamilyByName(String iqeyeCameraFamilyName)
	{
		// Starting at Unknown means both a null name and an unmatched string return Unknown rather
		// than null. The comparison is exact and case-sensitive, so "iq54xx" gives Unknown.
		IQeyeCameraFamily ret = IQeyeCameraFamily.IQeyeCameraFamily_Unknown;
		if(iqeyeCameraFamilyName == null)
		{
			return ret;
		}
		if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_03xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_03xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_04xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_04xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_51x))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_51x;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_54xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_54xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_70x))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_70x;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_73xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_73xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_75x))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_75x;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_8xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_8xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_83xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_83xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_A1xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_A1xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_A2xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_A2xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_A3xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_A3xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_M3xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_M3xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_M5xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_M5xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_D3xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_D3xx;
		}
		else if(iqeyeCameraFamilyName.equals(IQeyeCameraFamilyName_D4xx))
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_D4xx;
		}
		else
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_Unknown;
		}
		
		return ret;
	}
	
	

	/**
	 * get the family of an IQeye camera related to this product code
	 * @param productCode the device product code
	 * @return the device family
	 */
	public static IQeyeCameraFamily IQeyeCameraGetFamilyByProductCode(int productCode)
	{
		// Takes the family code from the id's upper family/model bits, so model code 0x1002 gives
		// 2, which matches D4xx.
		int iFamilyId = IQEYE_GET_FAMILY_ID(productCode);
		IQeyeCameraFamily ret = IQeyeCameraFamily.IQeyeCameraFamily_Unknown;
		
		// Each family code appears once, so at most one branch can match and the order of the
		// tests does not affect the result. Any code outside 0 to 0x10 falls through to Unknown.
		if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_Unknown.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_Unknown;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_03xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_03xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_04xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_04xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_51x.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_51x;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_54xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_54xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_70x.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_70x;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_73xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_73xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_75x.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_75x;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_8xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_8xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_83xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_83xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_A1xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_A1xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_A2xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_A2xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_A3xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_A3xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_M3xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_M3xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_M5xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_M5xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_D3xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_D3xx;
		}
		else if(iFamilyId == IQeyeCameraFamily.IQeyeCameraFamily_D4xx.value)
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_D4xx;
		}
		else
		{
			ret = IQeyeCameraFamily.IQeyeCameraFamily_Unknown;
		}
		
		return ret;
	}
	

	/**
	 * Each mode occupies its own bit, so a set of modes is their bitwise OR, and a mode is tested
	 * with (flags & mode.value) != 0.
	 */
	public enum IQEYE_SPUSH_MODE
	{
		IQEYE_SPUSH_MODE_SNAP_SPUSH_N(1),
		IQEYE_SPUSH_MODE_PRAGMA_MOTION(2),
		IQEYE_SPUSH_MODE_PRAGMA_TRIGGER(4),
		IQEYE_SPUSH_MODE_PRAGMA_MOTION_ONLY(8),
		IQEYE_SPUSH_MODE_NOIMAGE(16);
		public final int value;
		IQEYE_SPUSH_MODE(int value)
		{
			this.value = value;
		}
	
	};
	
	/**
	 * get the IQeye camera supported SPushStream modes
	 * @param iqeyeCameraFamily the IQeye camera family
	 * @return the supported flags from IQEYE_SPUSH_MODE
	 */
	public static int IQeyeCameraGetSupportedSPushStream(IQeyeCameraFamily iqeyeCameraFamily)
	{
		int ret = 0;
		// The first group gets snap plus motion, 1|2 = 3, and the second group gets all five bits,
		// 1|2|4|8|16 = 31. Unknown reaches default and returns 0, meaning no modes, while null
		// throws NullPointerException at the switch.
		switch(iqeyeCameraFamily)
		{
		case IQeyeCameraFamily_04xx:
		case IQeyeCameraFamily_03xx:
		case IQeyeCameraFamily_54xx:
		case IQeyeCameraFamily_73xx:
		case IQeyeCameraFamily_A3xx:
		case IQeyeCameraFamily_D4xx:
		case IQeyeCameraFamily_D3xx:
		case IQeyeCameraFamily_M3xx:
		case IQeyeCameraFamily_M5xx:
		case IQeyeCameraFamily_83xx:
			ret = IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_SNAP_SPUSH_N.value	
				| IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_PRAGMA_MOTION.value;
			break;
		case IQeyeCameraFamily_51x:
		case IQeyeCameraFamily_70x:
		case IQeyeCameraFamily_75x:
		case IQeyeCameraFamily_8xx:
		case IQeyeCameraFamily_A2xx:
		case IQeyeCameraFamily_A1xx:
			ret = IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_SNAP_SPUSH_N.value
				| IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_PRAGMA_MOTION.value
				| IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_PRAGMA_TRIGGER.value
				| IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_PRAGMA_MOTION_ONLY.value
				| IQEYE_SPUSH_MODE.IQEYE_SPUSH_MODE_NOIMAGE.value;
			break;
		default:
			ret = 0;
		}		
		return ret;
	}
	
	
	/**
	 * Bit flags for downsample settings. The constants named 4 and 8 use values 8 and 16 and no
	 * constant has value 4, so masks must be built from value and not from the number in a name.
	 */
	public enum IQEYE_DS
	{
		IQEYE_DS_1(1),
		IQEYE_DS_2(2),
		IQEYE_DS_4(8),
		IQEYE_DS_8(16),
		IQEYE_DS_VGA(32),
		IQEYE_DS_QVGA(64),
		IQEYE_DS_QQVGA(128),
		IQEYE_DS_QQQVGA(256);
		
		public final int value;
		IQEYE_DS(int value)
		{
			this.value = value;
		}
	};
	/**
	 * Equals the 8 constants of IQEYE_DS and the 8 name strings that follow.
	 */
	public final static int IQEYE_DS_MAXCOUNT = 8;
	public final static String IQEYE_DS_NAME_1 = "1";
	public final static String IQEYE_DS_NAME_2 = "2";
	public final static String IQEYE_DS_NAME_4 = "4";
	public final static String IQEYE_DS_NAME_8 = "8";
	public final static String IQEYE_DS_NAME_VGA = "VGA";
	public final static String IQEYE_DS_NAME_QVGA = "QVGA";
	public final static String IQEYE_DS_NAME_QQVGA = "QQVGA";
	public final static String IQEYE_DS_NAME_QQQVGA = "QQQVGA";
	
	
	/**
	 * get the IQeye camera supported DS mode
	 * @param iqeyeCameraFamily the IQeye Camera family
	 * @return the supported flags from IQEYE_DS
	 */
	public static int IQeyeCameraGetSupportedDownSamples(IQeyeCameraFamily iqeyeCameraFamily)
	{
		int ret = 0;
		// The first group's mask is 1|2|8|16 = 27. The second group adds VGA through QQQVGA,
		// giving 1|2|8|16|32|64|128|256 = 507. Every other family, Unknown included, gets 0.
		switch(iqeyeCameraFamily)
		{
		case IQeyeCameraFamily_51x:
		case IQeyeCameraFamily_A2xx:
		case IQeyeCameraFamily_A1xx:
			ret = IQEYE_DS.IQEYE_DS_1.value
				| IQEYE_DS.IQEYE_DS_2.value
				| IQEYE_DS.IQEYE_DS_4.value
				| IQEYE_DS.IQEYE_DS_8.value;
			break;
		case IQeyeCameraFamily_70x:
		case IQeyeCameraFamily_75x:
		case IQeyeCameraFamily_8xx:
			ret = IQEYE_DS.IQEYE_DS_1.value
				| IQEYE_DS.IQEYE_DS_2.value
				| IQEYE_DS.IQEYE_DS_4.value
				| IQEYE_DS.IQEYE_DS_8.value
				| IQEYE_DS.IQEYE_DS_VGA.value
				| IQEYE_DS.IQEYE_DS_QVGA.value
				| IQEYE_DS.IQEYE_DS_QQVGA.value
				| IQEYE_DS.IQEYE_DS_QQQVGA.value;
			break;
		default:
			ret = 0;
		}		
		return ret;
	}
	
	/**
	 * check if the IQeye camera family has multi stream capability (prime or sub)
	 * @param iqeyeCameraFamily the IQeye camera family
	 * @return TRUE if this family has multi stream, FALSE else
	 */
	public static boolean IQeyeCameraIsFamilyHasMultiStream(IQeyeCameraFamily iqeyeCameraFamily)
	{

		// Only 8xx, M3xx and M5xx return true; Unknown and every other family return false. A null
		// argument throws NullPointerException at the switch.
		switch(iqeyeCameraFamily)
		{
		case IQeyeCameraFamily_8xx:
		case IQeyeCameraFamily_M3xx:
		case IQeyeCameraFamily_M5xx:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * check if a specific IQeye camera family can stream in h264
	 * @param iqeyeCameraFamily iqeye camera family
	 * @return TRUE if families supports the h264 (avc) video compression, false else
	 */
	public static boolean IQeyeCameraIsFamilySupportH264(IQeyeCameraFamily iqeyeCameraFamily)
	{

		// Only M3xx, 03xx and M5xx return true. Compared with the multi-stream check, 8xx has
		// multi-stream without H.264 and 03xx has H.264 without multi-stream, so neither check
		// implies the other.
		switch(iqeyeCameraFamily)
		{
		case IQeyeCameraFamily_M3xx:
		case IQeyeCameraFamily_03xx:
		case IQeyeCameraFamily_M5xx:
			return true;
		default:
			return false;
		}
	}
	

};
