/*
 * Draws random numbers, each call using a new Random.
 */
package com.zenrario.guopan.myconst;

import java.util.Random;

public class RandomGenerator {

    /**
     * Returns 1 to n inclusive, so n=6 gives 1..6; an n of zero or less throws
     * IllegalArgumentException.
     */
    public int getRandom(int n)
    {
        Random random = new Random();
        return ( random.nextInt(n) % n) + 1;
    }

    public float getRandom(float n)
    {
        Random random = new Random();
        return random.nextFloat() * n;
    }

    public float getRandom(float min, float max)
    {
        Random random = new Random();
        return min + ((max - min) * random.nextFloat());
    }
}
