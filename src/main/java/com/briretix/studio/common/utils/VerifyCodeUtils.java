/*
 * Builds a six-character numeric code from SecureRandom, one digit at a time.
 */
package com.briretix.studio.common.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 登录验证码 utils
 */

public class VerifyCodeUtils {

    /**
     * 随机生成六位数验证码
     */
    public static String randomSixDigits() {
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i< 6 ;i++){

            // nextInt(10) yields 0 to 9, so leading zeros are kept, e.g. "047315".
            int k = random.nextInt(10);
            builder.append(k);
        }
        return builder.toString();
    }

}
