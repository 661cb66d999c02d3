/*
 * Checks RatingMath's static rules with ratings in tenths, so 8000 and 12000 mean 800 and 1200
 * points.
 */
package com.obvora.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Elo rules on ratings kept in tenths, and the country codes behind the flags. */
public class RatingMathTest {
	@Test
	public void expectedScoreGivesTenToOneForFourHundredPoints() {
		assertEquals(0.5f, RatingMath.expectedScore(8000, 8000), 1e-6f);
		// The expected score is the second argument's: 8000 against 12000 is 400 points down,
		// giving 1 / (1 + 10) = 1/11.
		assertEquals(1f / 11, RatingMath.expectedScore(12000, 8000), 1e-6f);
		assertEquals(10f / 11, RatingMath.expectedScore(8000, 12000), 1e-6f);
		// Swapping the arguments gives the complement, so the pair sums to 1.
		assertEquals(1f, RatingMath.expectedScore(9000, 15000) + RatingMath.expectedScore(15000, 9000), 1e-6f);
	}

	@Test
	public void kStepShrinksAtTheMasterRatings() {
		assertEquals(32f, RatingMath.kFactor(8000), 0f);
		// The K steps change at 21000 and 24000 tenths, which are 2100 and 2400 points.
		assertEquals(32f, RatingMath.kFactor(20999), 0f);
		assertEquals(24f, RatingMath.kFactor(21000), 0f);
		assertEquals(24f, RatingMath.kFactor(23999), 0f);
		assertEquals(16f, RatingMath.kFactor(24000), 0f);
	}

	@Test
	public void countryIndexTakesEitherCaseAndGivesZeroWhenUnknown() {
		assertEquals(192, RatingMath.countryIndex("kr"));
		assertEquals(192, RatingMath.countryIndex("KR"));
		assertEquals(2, RatingMath.countryIndex("al"));
		assertEquals(236, RatingMath.countryIndex("af"));
		assertEquals(0, RatingMath.countryIndex("zz"));
		assertEquals(0, RatingMath.countryIndex(""));
		assertEquals(0, RatingMath.countryIndex(null));
	}
}
