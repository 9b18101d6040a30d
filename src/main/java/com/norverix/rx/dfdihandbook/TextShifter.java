/*
 * Offers one public transform, shiftText, built on two key helpers; unlike the similar code in
 * InteractionReport, it uses the key as given, without adding 23.
 */
package com.norverix.rx.dfdihandbook;

public class TextShifter {
    //shifts each char by the key's digit sum; reversed when the key is odd
    public String shiftText(String text,String key){
        int len=text.length();
        byte[] resultByte = new byte[len];

        for(int i=0;i<len;i++)
            resultByte[i]=(byte)(text.charAt(i)+digitSum(key));

        String result = new String(resultByte);

        if(!isEven(key))
            result = new StringBuilder(result).reverse().toString();

        return result;
    }



    private Boolean isEven(String number) {
        // Integer.valueOf throws NumberFormatException on a non-numeric key.
        if (Integer.valueOf(number)%2==0)
            return true;
        else
            return false;
    }
    /**
     * Sums the digits repeatedly until one digit remains: key "1234" gives 10, then 1.
     */
    private int digitSum(String number){
        String digits =  number;

        int sum = 0;

        while(digits.length()>1)
        {
            int len = digits.length();
            sum=0;

            for(int i=0;i<len;i++)
                sum = sum + Character.getNumericValue(digits.charAt(i));

            digits=Integer.toString(sum);

        }
        return sum;
    }
}
