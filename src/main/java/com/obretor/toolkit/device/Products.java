/*
 * Static catalog of camera and speaker makers keyed by packed integer codes, where the bits above
 * the low 20 carry a DeviceProductType value and the low 20 bits a model number. Each entry may
 * carry a child array from the per-maker product classes. The label lookups scan one array and
 * compare only the type part of each code, so model bits in the query are ignored. Both list
 * getters return the arrays themselves, so changes a caller makes to them are seen by later
 * lookups.
 */
package com.obretor.toolkit.device;

import com.obretor.toolkit.device.products.AxisProducts;
import com.obretor.toolkit.device.products.IQeyeProducts;

public class Products {

	/**
	 * Built during class initialization, which calls the Axis and IQeye list methods then; makers
	 * without a child list get null.
	 */
	private static final DeviceProduct g_listCameraProducts[] = {
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_Axis.value, 0), "Axis", AxisProducts.AxisCameraGetProductList()),
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_DLink.value, 0), "DLink", null),
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_IQeye.value, 0), "IQeye", IQeyeProducts.IQeyeCameraGetProductList()),
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_Mobotix.value, 0), "Mobotix", null),
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_Sony.value, 0), "Sony", null),
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_Vivotek.value, 0), "Vivotek", null),
	};

	private static final DeviceProduct g_listSpeakerProducts[] = {
		new DeviceProduct(MAKE_PRODUCT_ID(DeviceProductType.DeviceProductType_TradeMark_Axis.value, 0), "Axis", null),
	};

	public static DeviceProduct[] ProductCameraGetProductList() { return g_listCameraProducts; }
	/**
	 * The first entry whose type part matches wins, e.g. MAKE_PRODUCT_ID(102, 7) has type 102 and
	 * returns "IQeye"; with no match the result is null.
	 */
	public static String ProductCameraGetLabel(int iCode) {
		for (int i=0; i<g_listCameraProducts.length; ++i) {
			if (GET_PRODUCT_TYPE(g_listCameraProducts[i].getCode()) == GET_PRODUCT_TYPE(iCode)) {
				return g_listCameraProducts[i].getName();
			}
		}
		return null;
	}

	public static DeviceProduct[] ProductSpeakerGetProductList() { return g_listSpeakerProducts; }
	/**
	 * Only one type is listed here, so any code whose type part is not the Axis value returns
	 * null.
	 */
	public static String ProductSpeakerGetLabel(int iCode) {
		for (int i=0; i<g_listSpeakerProducts.length; ++i) {
			if (GET_PRODUCT_TYPE(g_listSpeakerProducts[i].getCode()) == GET_PRODUCT_TYPE(iCode)) {
				return g_listSpeakerProducts[i].getName();
			}
		}
		return null;
	}

	/**
	 * The mask 0xfffff keeps the low 20 bits, the model part written by MAKE_PRODUCT_ID.
	 */
	public static int GET_PRODUCT_FAMILYMODEL(int iCode) { return iCode & 0xfffff; }
	/**
	 * Arithmetic shift, e.g. 104857600 >> 20 gives 100, and a negative code keeps its sign.
	 */
	public static int GET_PRODUCT_TYPE(int iCode) { return iCode >> 20; }
	/**
	 * Combined with OR, so iModel must fit in 20 bits (0 to 1048575), and only iFamily values 0 to
	 * 2047 come back unchanged from GET_PRODUCT_TYPE because 2048 << 20 reaches the sign bit.
	 */
	public static int MAKE_PRODUCT_ID(int iFamily, int iModel) { return (iFamily << 20) | iModel; }

	public static class DeviceProduct {
		private int m_iCode;
		private String m_szName;
		/**
		 * Nested products of the same shape, or null when a maker has none listed.
		 */
		private DeviceProduct[] m_funcChildren;

		public DeviceProduct(int iCode, String szName, DeviceProduct[] funcChildren) {
			m_iCode = iCode;
			m_szName = szName;
			m_funcChildren = funcChildren;
		}

		public int getCode() { return m_iCode; }
		public String getName() { return m_szName; }
		public DeviceProduct[] getFuncChildren() { return m_funcChildren; }
	}

	/**
	 * Each value becomes the type part of a product code through MAKE_PRODUCT_ID.
	 */
	public enum DeviceProductType {
		DeviceProductType_Unknown(0),
		DeviceProductType_NoName(1),
		DeviceProductType_OurOrganization(2),

		DeviceProductType_TradeMark_Axis(100),
		DeviceProductType_TradeMark_DLink(101),
		DeviceProductType_TradeMark_IQeye(102),
		DeviceProductType_TradeMark_Mobotix(103),
		DeviceProductType_TradeMark_Sony(104),
		DeviceProductType_TradeMark_Vivotek(105),
		DeviceProductType_TradeMark_AVTech(106),
		DeviceProductType_TradeMark_Siemens(107),
		DeviceProductType_TradeMark_Avigilon(108),
		DeviceProductType_TradeMark_HikVision(109),
		DeviceProductType_TradeMark_Bosch(110),
		DeviceProductType_TradeMark_Samsung(111),
		DeviceProductType_TradeMark_TRENDnet(112),
		DeviceProductType_TradeMark_Castel(113),
		DeviceProductType_TradeMark_AMTK(114),
		DeviceProductType_TradeMark_Dahua(115),
		DeviceProductType_TradeMark_Arecont(116),
		DeviceProductType_TradeMark_Planet(117),
		DeviceProductType_TradeMark_Foxstream(118),
		DeviceProductType_TradeMark_Reolink(119),
		DeviceProductType_TradeMark_IPC(120),
		DeviceProductType_TradeMark_Hunt(121),
		DeviceProductType_TradeMark_TruVision(122),
		DeviceProductType_TradeMark_Zavio(123),
		DeviceProductType_TradeMark_Panasonic(124),
		DeviceProductType_TradeMark_ACTi(125),
		DeviceProductType_TradeMark_Milesight(126),
		DeviceProductType_TradeMark_Videosecure(127),
		DeviceProductType_TradeMark_LG(128),
		DeviceProductType_TradeMark_SafeZone(129),

		DeviceProductType_Stream(3000),
		DeviceProductType_GenericJoystick(3001),
		DeviceProductType_ONVIF(3002),
		;

		public final int value;
		private DeviceProductType(int value) { this.value = value; }
	}
}
