package com.obvora.framework;

/**
 * Elo rating helpers. Ratings are kept in tenths: 1523.7 is stored as 15237 and a new player
 * starts at 8000.
 */
public class RatingMath {
	/**
	 * ISO 3166 two-letter codes in the order of GameScreen.setCountryName's table. An empty code
	 * marks a slot that no code maps to (those slots show the United Nations flag).
	 */
	static final String[] COUNTRY_CODES = {
		"", "", "al", "dz", "as", "ad", "ao", "ai", "aq", "ag",
		"", "ar", "am", "aw", "", "au", "at", "az", "bs", "bh",
		"bd", "bb", "by", "be", "bz", "bj", "bm", "bt", "bo", "ba",
		"bw", "br", "bn", "bg", "bf", "bi", "kh", "cm", "ca", "cv",
		"", "ky", "cf", "td", "cl", "cn", "", "co", "", "km",
		"cg", "cd", "ck", "cr", "ci", "hr", "cu", "cy", "cz", "dk",
		"dj", "dm", "do", "", "ec", "eg", "sv", "", "gq", "er",
		"ee", "et", "eu", "fo", "fj", "fi", "fr", "ga", "gm", "ge",
		"de", "gh", "gi", "gr", "gd", "gu", "gt", "gn", "gw", "gy",
		"ht", "hn", "hk", "hu", "is", "in", "id", "ir", "iq", "ie",
		"", "il", "it", "jm", "jp", "je", "jo", "kz", "ke", "ki",
		"kw", "kg", "la", "lv", "lb", "ls", "lr", "ly", "li", "lt",
		"lu", "mo", "mk", "mg", "mw", "my", "mv", "ml", "mt", "mh",
		"mr", "mu", "mx", "fm", "md", "mc", "mn", "me", "ms", "ma",
		"mz", "mm", "na", "", "nr", "np", "", "nl", "nz", "ni",
		"ne", "ng", "kp", "", "", "no", "", "om", "", "pk",
		"pw", "ps", "pa", "pg", "py", "pe", "ph", "pl", "pt", "pr",
		"qa", "", "ro", "ru", "rw", "lc", "ws", "sm", "st", "sa",
		"", "sn", "rs", "sc", "sl", "sg", "sk", "si", "sb", "",
		"so", "za", "kr", "es", "lk", "kn", "vc", "sd", "sr", "sz",
		"se", "ch", "sy", "pf", "tw", "tj", "tz", "th", "tl", "tg",
		"to", "tt", "tn", "tr", "tm", "tc", "tv", "ug", "ua", "ae",
		"gb", "", "us", "uy", "uz", "vu", "va", "ve", "vn", "vg",
		"vi", "gl", "eh", "ye", "zm", "zw", "af"
	};

	/**
	 * My expected score against the opponent, from 0 to 1. 400 rating points (4000 in tenths)
	 * make odds of ten to one: equal ratings give 0.5.
	 */
	public static float expectedScore(int oppRating, int myRating) {
		return (float) (1.0 / (1.0 + Math.pow(10.0, (oppRating - myRating) / 4000.0)));
	}

	/**
	 * The Elo step K for my rating, in tenths: 32 below 2100.0, 24 below 2400.0, 16 from there.
	 */
	public static float kFactor(int myRating) {
		if (myRating < 21000) return 32;
		if (myRating < 24000) return 24;
		return 16;
	}

	/**
	 * The index into setCountryName's table for a two-letter code in either case; 0 when the
	 * code is unknown.
	 */
	public static int countryIndex(String code) {
		for (int i = 0; i < COUNTRY_CODES.length; i++) {
			if (COUNTRY_CODES[i].length() > 0 && COUNTRY_CODES[i].equalsIgnoreCase(code))
				return i;
		}
		return 0;
	}

	/**
	 * Cuts a name longer than max characters to max characters ending in "...".
	 */
	public static String shortenName(String name, int max) {
		if (name.length() <= max) return name;
		return name.substring(0, max - 3) + "...";
	}
}
