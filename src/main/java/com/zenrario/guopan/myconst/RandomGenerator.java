package com.zenrario.guopan.myconst;

import java.util.Random;

public class RandomGenerator {

    public int getRandom(int n)
    {
        Random random = new Random();
        int num = ( random.nextInt(n) % n) + 1;
        return num;
    }

    public float getRandom(float n)
    {
        Random random = new Random();
        float num = random.nextFloat() * n;
        return num;
    }

    public float getRandom(float min, float max)
    {
        Random random = new Random();
        float num = min + ((max - min) * random.nextFloat());
        return num;
    }
}
