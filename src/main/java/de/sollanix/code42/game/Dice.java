/*
 * Static dice rolls from one shared Random seeded from the clock; the list variants roll d dice of
 * w sides, six by default.
 */
package de.sollanix.code42.game;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Dice {

    private static Random rnd = new Random(new Date().getTime());

    public Dice(){}

    public static int roll(){
        return roll(6);
    }

    public static int roll(int w){
        // nextInt gives 0..w-1, so w=6 yields 1..6; w below 1 makes nextInt throw.
        return rnd.nextInt(w)+1;
    }

    public static List<Integer> multiRoll(int d){
        return roll(d, 6);
    }

    public static List<Integer> roll(int d, int w){
        List<Integer> result = new ArrayList<Integer>();

        for(int i=0; i < d; i++){
            result.add(roll(w));
        }
        return result;
    }
}
