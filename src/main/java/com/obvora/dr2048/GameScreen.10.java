package com.obvora.dr2048;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;
import com.obvora.framework.impl.GLScreen;

/**
 * Screen drawn through GLScreen that also receives raw touch events and gesture callbacks
 * directly, as a View.OnTouchListener and GestureDetector.OnGestureListener.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Display names indexed by a numeric country id. The field stays null until setCountryName
	 * runs, so a lookup before that throws NullPointerException.
	 */
	String g_strCountryName[];

	/**
	 * Fills every slot with a localized country name and replaces any previous array as a whole.
	 * getString throws when a resource is missing instead of returning null. That means every slot
	 * is non-null once this method returns.
	 */
	void setCountryName() {
		// getString returns text for the configuration in effect at this moment. A later language
		// change does not reach the table until this method runs again. glGame must already be
		// set, because it is dereferenced here.
		Resources r = glGame.getResources();
		// The size must match the slots assigned below, 0 through 236. Adding an entry means
		// raising this number too. Any id outside 0..236 throws ArrayIndexOutOfBoundsException
		// when it is looked up.
		g_strCountryName = new String[237];
		// Ids 0, 1, 10, 14, 40, 46, 48, 63, 67, 100, 143, 146, 153, 154, 156, 158, 171, 180, 189
		// and 221 all get the same UnitedNations string. Several ids can show the same name, so a
		// displayed name cannot be mapped back to a single id.
		g_strCountryName[0] = r.getString(R.string.UnitedNations);
		g_strCountryName[1] = r.getString(R.string.UnitedNations);
		g_strCountryName[2] = r.getString(R.string.Albania);
		g_strCountryName[3] = r.getString(R.string.Algeria);
		g_strCountryName[4] = r.getString(R.string.AmericanSamoa);
		g_strCountryName[5] = r.getString(R.string.Andorra);
		g_strCountryName[6] = r.getString(R.string.Angola);
		g_strCountryName[7] = r.getString(R.string.Anguilla);
		g_strCountryName[8] = r.getString(R.string.Antarctica);
		g_strCountryName[9] = r.getString(R.string.AntiguaAndBarbuda);
		g_strCountryName[10] = r.getString(R.string.UnitedNations);
		g_strCountryName[11] = r.getString(R.string.Argentina);
		g_strCountryName[12] = r.getString(R.string.Armenia);
		g_strCountryName[13] = r.getString(R.string.Aruba);
		g_strCountryName[14] = r.getString(R.string.UnitedNations);
		g_strCountryName[15] = r.getString(R.string.Australia);
		g_strCountryName[16] = r.getString(R.string.Austria);
		g_strCountryName[17] = r.getString(R.string.Azerbaijan);
		g_strCountryName[18] = r.getString(R.string.Bahamas);
		g_strCountryName[19] = r.getString(R.string.Bahrain);
		g_strCountryName[20] = r.getString(R.string.Bangladesh);
		g_strCountryName[21] = r.getString(R.string.Barbados);
		g_strCountryName[22] = r.getString(R.string.Belarus);
		g_strCountryName[23] = r.getString(R.string.Belgium);
		g_strCountryName[24] = r.getString(R.string.Belize);
		g_strCountryName[25] = r.getString(R.string.Benin);
		g_strCountryName[26] = r.getString(R.string.Bermuda);
		g_strCountryName[27] = r.getString(R.string.Bhutan);
		g_strCountryName[28] = r.getString(R.string.Bolivia);
		g_strCountryName[29] = r.getString(R.string.BosniaAndHerzegovina);
		g_strCountryName[30] = r.getString(R.string.Botswana);
		g_strCountryName[31] = r.getString(R.string.Brazil);
		g_strCountryName[32] = r.getString(R.string.Brunei);
		g_strCountryName[33] = r.getString(R.string.Bulgaria);
		g_strCountryName[34] = r.getString(R.string.BurkinaFaso);
		g_strCountryName[35] = r.getString(R.string.Burundi);
		g_strCountryName[36] = r.getString(R.string.Cambodia);
		g_strCountryName[37] = r.getString(R.string.Cameroon);
		g_strCountryName[38] = r.getString(R.string.Canada);
		g_strCountryName[39] = r.getString(R.string.CapeVerde);
		g_strCountryName[40] = r.getString(R.string.UnitedNations);
		g_strCountryName[41] = r.getString(R.string.CaymanIslands);
		g_strCountryName[42] = r.getString(R.string.CentralAfricanRepublic);
		g_strCountryName[43] = r.getString(R.string.Chad);
		g_strCountryName[44] = r.getString(R.string.Chile);
		g_strCountryName[45] = r.getString(R.string.China);
		g_strCountryName[46] = r.getString(R.string.UnitedNations);
		g_strCountryName[47] = r.getString(R.string.Colombia);
		g_strCountryName[48] = r.getString(R.string.UnitedNations);
		g_strCountryName[49] = r.getString(R.string.Comoros);
		g_strCountryName[50] = r.getString(R.string.Congo);
		g_strCountryName[51] = r.getString(R.string.DRCongo);
		g_strCountryName[52] = r.getString(R.string.CookIslands);
		g_strCountryName[53] = r.getString(R.string.CostaRica);
		g_strCountryName[54] = r.getString(R.string.CoteDlvoire);
		g_strCountryName[55] = r.getString(R.string.Croatia);
		// Not every id stands for a single country. Slot 72 holds EuropeanUnion and slot 8 holds
		// Antarctica.
		g_strCountryName[56] = r.getString(R.string.Cuba);
		g_strCountryName[57] = r.getString(R.string.Cyprus);
		g_strCountryName[58] = r.getString(R.string.CzechRepublic);
		g_strCountryName[59] = r.getString(R.string.Denmark);
		g_strCountryName[60] = r.getString(R.string.Djibouti);
		g_strCountryName[61] = r.getString(R.string.Dominica);
		g_strCountryName[62] = r.getString(R.string.DominicanRepublic);
		g_strCountryName[63] = r.getString(R.string.UnitedNations);
		g_strCountryName[64] = r.getString(R.string.Ecuador);
		g_strCountryName[65] = r.getString(R.string.Egypt);
		g_strCountryName[66] = r.getString(R.string.ElSalvador);
		g_strCountryName[67] = r.getString(R.string.UnitedNations);
		g_strCountryName[68] = r.getString(R.string.EquatorialGuinea);
		g_strCountryName[69] = r.getString(R.string.Eritrea);
		g_strCountryName[70] = r.getString(R.string.Estonia);
		g_strCountryName[71] = r.getString(R.string.Ethiopia);
		g_strCountryName[72] = r.getString(R.string.EuropeanUnion);
		g_strCountryName[73] = r.getString(R.string.FaroeIslands);
		g_strCountryName[74] = r.getString(R.string.Fiji);
		g_strCountryName[75] = r.getString(R.string.Finland);
		g_strCountryName[76] = r.getString(R.string.France);
		g_strCountryName[77] = r.getString(R.string.Gabon);
		g_strCountryName[78] = r.getString(R.string.Gambia);
		g_strCountryName[79] = r.getString(R.string.Georgia);
		g_strCountryName[80] = r.getString(R.string.Germany);
		g_strCountryName[81] = r.getString(R.string.Ghana);
		g_strCountryName[82] = r.getString(R.string.Gibraltar);
		g_strCountryName[83] = r.getString(R.string.Greece);
		g_strCountryName[84] = r.getString(R.string.Grenada);
		g_strCountryName[85] = r.getString(R.string.Guam);
		g_strCountryName[86] = r.getString(R.string.Guatemala);
		g_strCountryName[87] = r.getString(R.string.Guinea);
		g_strCountryName[88] = r.getString(R.string.GuineaBissau);
		g_strCountryName[89] = r.getString(R.string.Guyana);
		g_strCountryName[90] = r.getString(R.string.Haiti);
		g_strCountryName[91] = r.getString(R.string.Honduras);
		g_strCountryName[92] = r.getString(R.string.HongKong);
		g_strCountryName[93] = r.getString(R.string.Hungary);
		g_strCountryName[94] = r.getString(R.string.Iceland);
		g_strCountryName[95] = r.getString(R.string.India);
		g_strCountryName[96] = r.getString(R.string.Indonesia);
		g_strCountryName[97] = r.getString(R.string.Iran);
		g_strCountryName[98] = r.getString(R.string.Iraq);
		g_strCountryName[99] = r.getString(R.string.Ireland);
		g_strCountryName[100] = r.getString(R.string.UnitedNations);
		g_strCountryName[101] = r.getString(R.string.Israel);
		g_strCountryName[102] = r.getString(R.string.Italy);
		g_strCountryName[103] = r.getString(R.string.Jamaica);
		g_strCountryName[104] = r.getString(R.string.Japan);
		g_strCountryName[105] = r.getString(R.string.Jersey);
		g_strCountryName[106] = r.getString(R.string.Jordan);
		g_strCountryName[107] = r.getString(R.string.Kazakhstan);
		g_strCountryName[108] = r.getString(R.string.Kenya);
		g_strCountryName[109] = r.getString(R.string.Kiribati);
		g_strCountryName[110] = r.getString(R.string.Kuwait);
		g_strCountryName[111] = r.getString(R.string.Kyrgyzstan);
		g_strCountryName[112] = r.getString(R.string.Laos);
		g_strCountryName[113] = r.getString(R.string.Latvia);
		g_strCountryName[114] = r.getString(R.string.Lebanon);
		g_strCountryName[115] = r.getString(R.string.Lesotho);
		g_strCountryName[116] = r.getString(R.string.Liberia);
		g_strCountryName[117] = r.getString(R.string.Libya);
		g_strCountryName[118] = r.getString(R.string.Liechtenstein);
		g_strCountryName[119] = r.getString(R.string.Lithuania);
		g_strCountryName[120] = r.getString(R.string.Luxembourg);
		g_strCountryName[121] = r.getString(R.string.Macau);
		g_strCountryName[122] = r.getString(R.string.Macedonia);
		g_strCountryName[123] = r.getString(R.string.Madagascar);
		g_strCountryName[124] = r.getString(R.string.Malawi);
		g_strCountryName[125] = r.getString(R.string.Malaysia);
		g_strCountryName[126] = r.getString(R.string.Maldives);
		g_strCountryName[127] = r.getString(R.string.Mali);
		g_strCountryName[128] = r.getString(R.string.Malta);
		g_strCountryName[129] = r.getString(R.string.MarshallIslands);
		g_strCountryName[130] = r.getString(R.string.Mauritania);
		g_strCountryName[131] = r.getString(R.string.Mauritius);
		g_strCountryName[132] = r.getString(R.string.Mexico);
		g_strCountryName[133] = r.getString(R.string.Micronesia);
		g_strCountryName[134] = r.getString(R.string.Moldova);
		g_strCountryName[135] = r.getString(R.string.Monaco);
		g_strCountryName[136] = r.getString(R.string.Mongolia);
		g_strCountryName[137] = r.getString(R.string.Montenegro);
		g_strCountryName[138] = r.getString(R.string.Montserrat);
		g_strCountryName[139] = r.getString(R.string.Morocco);
		g_strCountryName[140] = r.getString(R.string.Mozambique);
		g_strCountryName[141] = r.getString(R.string.Myanmar);
		g_strCountryName[142] = r.getString(R.string.Namibia);
		g_strCountryName[143] = r.getString(R.string.UnitedNations);
		g_strCountryName[144] = r.getString(R.string.Nauru);
		g_strCountryName[145] = r.getString(R.string.Nepal);
		g_strCountryName[146] = r.getString(R.string.UnitedNations);
		g_strCountryName[147] = r.getString(R.string.Netherlands);
		g_strCountryName[148] = r.getString(R.string.NewZealand);
		g_strCountryName[149] = r.getString(R.string.Nicaragua);
		g_strCountryName[150] = r.getString(R.string.Niger);
		g_strCountryName[151] = r.getString(R.string.Nigeria);
		g_strCountryName[152] = r.getString(R.string.NorthKorea);
		g_strCountryName[153] = r.getString(R.string.UnitedNations);
		g_strCountryName[154] = r.getString(R.string.UnitedNations);
		g_strCountryName[155] = r.getString(R.string.Norway);
		g_strCountryName[156] = r.getString(R.string.UnitedNations);
		g_strCountryName[157] = r.getString(R.string.Oman);
		g_strCountryName[158] = r.getString(R.string.UnitedNations);
		g_strCountryName[159] = r.getString(R.string.Pakistan);
		g_strCountryName[160] = r.getString(R.string.Palau);
		g_strCountryName[161] = r.getString(R.string.Palestine);
		g_strCountryName[162] = r.getString(R.string.Panama);
		g_strCountryName[163] = r.getString(R.string.PapuaNewGuinea);
		g_strCountryName[164] = r.getString(R.string.Paraguay);
		g_strCountryName[165] = r.getString(R.string.Peru);
		g_strCountryName[166] = r.getString(R.string.Philippines);
		g_strCountryName[167] = r.getString(R.string.Poland);
		g_strCountryName[168] = r.getString(R.string.Portugal);
		g_strCountryName[169] = r.getString(R.string.PuertoRico);
		g_strCountryName[170] = r.getString(R.string.Qatar);
		g_strCountryName[171] = r.getString(R.string.UnitedNations);
		g_strCountryName[172] = r.getString(R.string.Romania);
		g_strCountryName[173] = r.getString(R.string.Russia);
		g_strCountryName[174] = r.getString(R.string.Rwanda);
		g_strCountryName[175] = r.getString(R.string.SaintLucia);
		g_strCountryName[176] = r.getString(R.string.Samoa);
		g_strCountryName[177] = r.getString(R.string.SanMarino);
		g_strCountryName[178] = r.getString(R.string.SaoTomeAndPrincipe);
		g_strCountryName[179] = r.getString(R.string.SaudiArabia);
		g_strCountryName[180] = r.getString(R.string.UnitedNations);
		g_strCountryName[181] = r.getString(R.string.Senegal);
		g_strCountryName[182] = r.getString(R.string.Serbia);
		g_strCountryName[183] = r.getString(R.string.Seychelles);
		g_strCountryName[184] = r.getString(R.string.SierraLeone);
		g_strCountryName[185] = r.getString(R.string.Singapore);
		g_strCountryName[186] = r.getString(R.string.Slovakia);
		g_strCountryName[187] = r.getString(R.string.Slovenia);
		g_strCountryName[188] = r.getString(R.string.SolomonIslands);
		g_strCountryName[189] = r.getString(R.string.UnitedNations);
		g_strCountryName[190] = r.getString(R.string.Somalia);
		g_strCountryName[191] = r.getString(R.string.SouthAfrica);
		g_strCountryName[192] = r.getString(R.string.Korea);
		g_strCountryName[193] = r.getString(R.string.Spain);
		g_strCountryName[194] = r.getString(R.string.SriLanka);
		g_strCountryName[195] = r.getString(R.string.SaintKittsAndNevis);
		g_strCountryName[196] = r.getString(R.string.SaintVincentAndTheGrenadines);
		g_strCountryName[197] = r.getString(R.string.Sudan);
		g_strCountryName[198] = r.getString(R.string.Suriname);
		g_strCountryName[199] = r.getString(R.string.Swaziland);
		g_strCountryName[200] = r.getString(R.string.Sweden);
		g_strCountryName[201] = r.getString(R.string.Switzerland);
		g_strCountryName[202] = r.getString(R.string.Syria);
		g_strCountryName[203] = r.getString(R.string.FrenchPolynesia);
		g_strCountryName[204] = r.getString(R.string.Taiwan);
		g_strCountryName[205] = r.getString(R.string.Tajikistan);
		g_strCountryName[206] = r.getString(R.string.Tanzania);
		g_strCountryName[207] = r.getString(R.string.Thailand);
		g_strCountryName[208] = r.getString(R.string.TimorLeste);
		g_strCountryName[209] = r.getString(R.string.Togo);
		g_strCountryName[210] = r.getString(R.string.Tonga);
		g_strCountryName[211] = r.getString(R.string.TrinidadAndTobago);
		g_strCountryName[212] = r.getString(R.string.Tunisia);
		g_strCountryName[213] = r.getString(R.string.Turkey);
		g_strCountryName[214] = r.getString(R.string.Turkmenistan);
		g_strCountryName[215] = r.getString(R.string.TurksAndCaicosIslands);
		g_strCountryName[216] = r.getString(R.string.Tuvalu);
		g_strCountryName[217] = r.getString(R.string.Uganda);
		g_strCountryName[218] = r.getString(R.string.Ukraine);
		g_strCountryName[219] = r.getString(R.string.UnitedArabEmirates);
		g_strCountryName[220] = r.getString(R.string.UnitedKingdom);
		g_strCountryName[221] = r.getString(R.string.UnitedNations);
		g_strCountryName[222] = r.getString(R.string.UnitedStates);
		g_strCountryName[223] = r.getString(R.string.Uruguay);
		g_strCountryName[224] = r.getString(R.string.Uzbekistan);
		g_strCountryName[225] = r.getString(R.string.Vanuatu);
		g_strCountryName[226] = r.getString(R.string.VaticanCityState);
		g_strCountryName[227] = r.getString(R.string.Venezuela);
		g_strCountryName[228] = r.getString(R.string.VietNam);
		g_strCountryName[229] = r.getString(R.string.VirginIslands);
		g_strCountryName[230] = r.getString(R.string.VirginIslandsUS);
		g_strCountryName[231] = r.getString(R.string.Greenland);
		g_strCountryName[232] = r.getString(R.string.WesternSahara);
		g_strCountryName[233] = r.getString(R.string.Yemen);
		g_strCountryName[234] = r.getString(R.string.Zambia);
		g_strCountryName[235] = r.getString(R.string.Zimbabwe);
		// Afghanistan sits in the last slot, and Korea (192), FrenchPolynesia (203) and Greenland
		// (231) are also out of alphabetical order. The index is the id itself, so sorting the
		// list or inserting a name in the middle would change the name returned for every id after
		// that point.
		g_strCountryName[236] = r.getString(R.string.Afghanistan);
	}
}
