/*
 * Turns a JSON response string into a DataResult that carries a result code and a message.
 * parseResponse decodes its log tag, key names and message text from the shared short table
 * through helpers in other classes. It reads a few fields, builds a debug line from the parsed
 * code, the server message and the raw response, and then stores a result code and message. Every
 * write to the payload or the result goes through a static setter that first checks one of several
 * external state values (getVerifyFlag, guard, gateCheck, getBaseFlag) and only then casts and
 * stores. Some setters also parse and print a decoded number when a second check holds, so which
 * fields land depends on those states at call time.
 */
package app.config;

import cn.zenrevik.base.http.ok.UrlParamStrings;
import cn.zenrevik.changtingkit.verify.RequestStrings;
import cn.zenrevik.changtingkit.verify.VerifyConstants;

import android.util.Log;

import logging.Logger;

import org.json.JSONObject;

import result.DataResult;

/**
 * All members are static and the table is the only field, so the class keeps no per-call state.
 * What parseResponse produces depends only on its argument and on the static values read from the
 * other classes.
 */
public class SongInfoParser {
   // Encoded strings; each is read back by offset, length and key.
   private static final short[] lookupTable = {2225, 2190, 2199, 2209, 2178, 2182, 2195, 2194, 2197, 2178, 2231, 2182, 2197,
            2196, 2178, 2197, -29504, 25267, 23073, 23323, 878, 883, 887, 895, 873, 878, 891, 887, 874, 799, 776, 776,
            789, 776, 793, 789, 798, 799, 3299, 3316, 3316, 3305, 3316, 3307, 3317, 3297, 957, 959, 940, 897, 959, 956,
            951, 946, 951, 938, 935, 1831, 1848, 1825, 1497, 1503, 1490, 1503, 1478, 1479, 2983, 2992, 3001, 2996, 2989,
            1842, 1837, 1834, 1853, 1832, 1078, 1084, 1067, 1069, 950, 959, 950, 944, 935, 929, 956, 957, 954, 944, 908,
            950, 949, 949, 950, 944, 935, 2477, 2471, 2468, 2492, 2452, 2478, 2477, 2477, 2478, 2472, 2495, 1810, 1819,
            1816, 1823, 1835, 1809, 1810, 1810, 1809, 1815, 1792, 2410, 2402, 2419, 2402, 2408, 2421, 2392, 2402, 2401,
            2401, 2402, 2404, 2419, 2338, 2342, 2359, 2320, 2346, 2345, 2345, 2346, 2348, 2363, 1494, 1491, 1492, 1475,
            1529, 1475, 1472, 1472, 1475, 1477, 1490, 2525, 2519, 2498, 2498, 2511, 2508, 2498, 2507, 2545, 2507, 2504,
            2504, 2507, 2509, 2522, 1723, 1703, 1706, 1714, 1684, 1725, 1698, 1701, 1714, 1703, 1684, 1710, 1709, 1709,
            1710, 1704, 1727, 1013, 992, 1015, 995, 992, 998, 1009, 986, 1012, 1008, 996, 1001, 1004, 1009, 1020, 728,
            731, 711, 711, 728, 721, 711, 711, 747, 709, 705, 725, 728, 733, 704, 717, 1824, 1825, 1850, 1837, 1851,
            1815, 1849, 1853, 1833, 1828, 1825, 1852, 1841, 1626, 1609, 1550, 1547, 1546, 1636, 1610, 1614, 1626, 1623,
            1618, 1615, 1602, 1250, 1252, 1241, 1271, 1267, 1255, 1258, 1263, 1266, 1279, 2740, 2750, 2729, 2735, 2811,
            2814, 2815, 2705, 2751, 2747, 2735, 2722, 2727, 2746, 2743, 1028, 1038, 1042, 1031, 1099, 1102, 1103, 1057,
            1039, 1035, 1055, 1042, 1047, 1034, 1031, 2472, 2466, 2528, 2530, 2445, 2467, 2471, 2483, 2494, 2491, 2470,
            2475, 2170, 2175, 2144, 2169, 2124, 2161, 2169, 2144, 2171, 2156, 1662, 1633, 1656, 1630, 1645, 1632, 1633,
            1643, 1636, 1645, 1613, 1648, 1656, 1633, 1658, 1645, 801, 830, 807, 795, 802, 815, 802, 805, 814, 786, 815,
            807, 830, 805, 818, 706, 726, 705, 705, 683, 698, 681, 680, 702, 763, 702, 681, 681, 692, 681, 763, 702,
            681, 681, 692, 681, 664, 692, 703, 702, 737, 1903, 1834, 1853, 1853, 1824, 1853, 1794, 1852, 1832, 1909,
            2856, 2925, 2938, 2938, 2919, 2938, 2882, 2939, 2919, 2918, 2866, 2559, 2534, 2554, 2555, 2485, 2544, 2535,
            2535, 2554, 2535};

   /**
    * Hands out the table only while VerifyConstants.getVerifyFlag() is negative and returns null
    * otherwise, so every decode call in this class depends on that state.
    */
   public static short[] getLookupTable() {
      if (VerifyConstants.getVerifyFlag() < 0) {
         return lookupTable;
      }
      return null;
   }

   public static DataResult<MajorParserEngine.SongPayload> parseResponse(String response) {
      // Each decode takes the table, a start offset, a length and a key. The length is an external
      // static XORed with a constant, so the tag is only correct for the value that static holds
      // when this runs. Both tag and errorMessage are decoded before the try, so the catch block
      // can still use them.
      String tag = RequestStrings.decodeChars(getLookupTable(), 0, ParamBuilder.sOffset ^ 0xfffffda4, 2279);
      // This string starts at offset 16, where the tag's span ends. It is later stored as the
      // message on both the normal path and the exception path.
      String errorMessage = RequestStrings.decodeChars(getLookupTable(), 16, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x192, 1315);
      // The result and payload are created outside the try, so the catch can still fill in and
      // return the same result object.
      DataResult<MajorParserEngine.SongPayload> result = new DataResult<>();
      MajorParserEngine.SongPayload payload = new MajorParserEngine.SongPayload();

      try {
         // Malformed text makes the JSONObject constructor throw. That lands in the catch below
         // and yields the fallback code rather than the normal-path one.
         JSONObject json = new JSONObject(response);
         // The value is read as a long and reaches the payload only if guard() is zero or
         // positive. setN may also parse and print a decoded number as a side effect.
         setN(payload, UrlParamStrings.jsonLong(json,
               UrlParamStrings.decodeShorts(getLookupTable(), 20, RequestStrings.seed ^ 0x1dc, 794)));
         // This integer only feeds the debug line built below. The code stored in the result does
         // not come from it.
         int code = RequestStrings.jsonOptInt(json,
               RequestStrings.decodeChars(getLookupTable(), 29, UrlParamStrings.initialValue ^ 0x74, 890));
         // Like code, the server message is used only in the debug line.
         String serverMessage = RequestStrings.jsonOptString(json,
               ParamBuilder.decodeShorts(getLookupTable(), 38, ParamBuilder.sOffset ^ 0xfffffdbc, 3206));
         // The return values of this read and the next are discarded. Their only effect on the
         // outcome is that a throw from either sends control to the catch.
         RequestStrings.jsonOptString(json,
               ParamBuilder.decodeShorts(getLookupTable(), 46, VerifyConstants.seed ^ 0x31a, 990));
         RequestStrings.jsonOptString(json,
               UrlParamStrings.decodeShorts(getLookupTable(), 57, RequestStrings.seed ^ 0x1d6, 1873));

         // Never runs: these reads take no JSON object and the payload is never handed over.
         if (false) {
            setB(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 60, VerifyConstants.seed ^ 0x317, 1470)));
            setK(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 66, UrlParamStrings.initialValue ^ 0x78, 3029)));
            setO(payload, RequestStrings.jsonOptString(null,
                  ParamBuilder.decodeShorts(getLookupTable(), 71, RequestStrings.seed ^ 0x1d0, 1860)));
            setS(payload, RequestStrings.jsonOptString(null,
                  ParamBuilder.decodeShorts(getLookupTable(), 76, VerifyConstants.seed ^ 0x315, 1100)));
            setX(payload, RequestStrings.jsonOptString(null,
                  cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeShortChars(getLookupTable(), 80, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x187, 979)));
            setY(payload, RequestStrings.jsonOptString(null,
                  UrlParamStrings.decodeShorts(getLookupTable(), 97, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x19d, 2507)));
            setZ(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 108, ParamBuilder.sOffset ^ 0xfffffdbf, 1908)));
            setF(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 119, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x19b, 2311)));
            setG(payload, RequestStrings.jsonOptString(null,
                  cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeShortChars(getLookupTable(), 132, UrlParamStrings.initialValue ^ 0x77, 2383)));
            setJ(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 142, VerifyConstants.seed ^ 0x31a, 1446)));
            setM(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 153, RequestStrings.seed ^ 0x1da, 2478)));
            setI(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 168, ParamBuilder.sOffset ^ 0xfffffda5, 1739)));
            setH(payload, RequestStrings.jsonOptString(null,
                  UrlParamStrings.decodeShorts(getLookupTable(), 185, RequestStrings.seed ^ 0x1da, 901)));
            setE(payload, RequestStrings.jsonOptString(null,
                  ParamBuilder.decodeShorts(getLookupTable(), 200, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x186, 692)));
            setC(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 216, VerifyConstants.seed ^ 0x31c, 1864)));
            setV(payload, RequestStrings.jsonOptString(null,
                  UrlParamStrings.decodeShorts(getLookupTable(), 229, UrlParamStrings.initialValue ^ 0x70, 1595)));
            setW(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 242, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x19c, 1158)));
            setT(payload, RequestStrings.jsonOptString(null,
                  cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeShortChars(getLookupTable(), 252, ParamBuilder.sOffset ^ 0xfffffdbb, 2766)));
            setU(payload, RequestStrings.jsonOptString(null,
                  RequestStrings.decodeChars(getLookupTable(), 267, RequestStrings.seed ^ 0x1da, 1150)));
            setR(payload, RequestStrings.jsonOptString(null,
                  cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeShortChars(getLookupTable(), 282, RequestStrings.seed ^ 0x1d9, 2514)));
            // L, Q, P and A are read with jsonLong and the others with jsonOptString, matching the
            // long versus Object value parameter of each setter.
            setL(payload, UrlParamStrings.jsonLong(null,
                  ParamBuilder.decodeShorts(getLookupTable(), 294, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x19c, 2057)));
            setQ(payload, UrlParamStrings.jsonLong(null,
                  RequestStrings.decodeChars(getLookupTable(), 304, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x186, 1544)));
            setP(payload, UrlParamStrings.jsonLong(null,
                  RequestStrings.decodeChars(getLookupTable(), 320, ParamBuilder.sOffset ^ 0xfffffdbb, 855)));
            setA(payload, UrlParamStrings.jsonLong(null,
                  RequestStrings.decodeChars(getLookupTable(), 335, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x192, 676)));
            setPayload(result, payload);
            return result;
         }

         // The debug line is assembled in a fixed order: a decoded prefix, the parsed code, a
         // decoded separator, the server message, another decoded separator, and the full raw
         // response.
         StringBuilder builder = new StringBuilder();
         RequestStrings.appendString(builder,
               cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeShortChars(getLookupTable(), 339, VerifyConstants.seed ^ 0x307, 731));
         cn.zenrevik.changtingkit.verify.UrlParamStrings.appendIntSb(builder, code);
         RequestStrings.appendString(builder,
               ParamBuilder.decodeShorts(getLookupTable(), 361, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x19c, 1871));
         RequestStrings.appendString(builder, serverMessage);
         RequestStrings.appendString(builder,
               ParamBuilder.decodeShorts(getLookupTable(), 371, UrlParamStrings.initialValue ^ 0x76, 2824));
         RequestStrings.appendString(builder, response);
         // The line is always built, but logDebug writes it only when guard() is positive.
         logDebug(tag, UrlParamStrings.builderText(builder));
         // The stored code is a constant derived from configValue XOR 0x27d, so it does not vary
         // with the code parsed from the JSON. It reaches the result only if getBaseFlag() is zero
         // or negative.
         setResultCode(result, cn.zenrevik.changtingkit.verify.UrlParamStrings.configValue ^ 0x27d);
         // The same decoded errorMessage is used here and in the catch. Only the code differs
         // between the two paths, and the message is stored only when gateCheck() is negative.
         setResultMessage(result, errorMessage);
      } catch (Exception e) {
         // The catch takes any Exception, so runtime failures from the helpers end here as well as
         // JSON errors. The fallback code comes from VerifyConstants.seed XOR 0x8a8.
         setResultCode(result, VerifyConstants.seed ^ 0x8a8);
         setResultMessage(result, errorMessage);
         // logError appends the stack trace of e to the decoded text, and only when
         // getVerifyFlag() is zero or negative.
         logError(tag, UrlParamStrings.decodeShorts(getLookupTable(), 382, VerifyConstants.seed ^ 0x31b, 2453), e);
         return result;
      }

      return result;
   }

   /**
    * Writes only when RequestStrings.guard() is positive. Both arguments are cast to String, so
    * any other type throws ClassCastException, while null passes the cast.
    */
   public static void logDebug(Object tag, Object message) {
      if (RequestStrings.guard() > 0) {
         Logger.debug((String) tag, (String) message);
      }
   }

   /**
    * Writes only when VerifyConstants.getVerifyFlag() is zero or negative. The tag and message are cast to
    * String and the error to Throwable, and a wrong type throws ClassCastException.
    */
   public static void logError(Object tag, Object message, Object error) {
      if (VerifyConstants.getVerifyFlag() <= 0) {
         Logger.error((String) tag, (String) message + "\n" + Log.getStackTraceString((Throwable) error));
      }
   }

   /**
    * A is stored when guard() is zero or positive. When guard() is zero or negative, decoded text
    * is parsed as a Double and printed, so at exactly zero both happen. Text that is not a number
    * makes Double.valueOf throw NumberFormatException out to the caller.
    */
   public static void setA(Object payload, long value) {
      if (RequestStrings.guard() >= 0) {
         ((MajorParserEngine.SongPayload) payload).setA(value);
      }
      if (RequestStrings.guard() <= 0) {
         Double d = Double.valueOf(UrlParamStrings.decodeHexWithKey("N0UDOHSfNl1LhvKuUiMofI"));
         System.out.println(d);
      }
   }

   /**
    * The two checks use opposite signs of getVerifyFlag(), so for a flag that stays the same
    * between both calls exactly one branch runs. The cast to String throws ClassCastException for
    * any other type, while null passes through.
    */
   public static void setB(Object payload, Object value) {
      if (VerifyConstants.getVerifyFlag() < 0) {
         ((MajorParserEngine.SongPayload) payload).setB((String) value);
      }
      if (VerifyConstants.getVerifyFlag() >= 0) {
         Double d = Double.valueOf(cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeBytes("V4O2C1psABEaHBxzfJkoXj6d"));
         System.out.println(d);
      }
   }

   /**
    * C is stored only when gateCheck() is strictly negative, and the call does nothing else.
    */
   public static void setC(Object payload, Object value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setC((String) value);
      }
   }

   /**
    * The store and the print depend on two different states, getBaseFlag() and gateCheck().
    * Either, both or neither may run.
    */
   public static void setE(Object payload, Object value) {
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
         ((MajorParserEngine.SongPayload) payload).setE((String) value);
      }
      if (ParamBuilder.gateCheck() >= 0) {
         Integer integer = Integer.decode(UrlParamStrings.decodeHexWithKey("coS7E6TSlyc2GhPuwNp8"));
         System.out.println(integer);
      }
   }

   /**
    * F accepts a flag of zero, unlike setB and setO, which need it strictly negative.
    */
   public static void setF(Object payload, Object value) {
      if (VerifyConstants.getVerifyFlag() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setF((String) value);
      }
   }

   /**
    * G is stored when guard() is zero or positive, the same condition setN and setY use.
    */
   public static void setG(Object payload, Object value) {
      if (RequestStrings.guard() >= 0) {
         ((MajorParserEngine.SongPayload) payload).setG((String) value);
      }
   }

   /**
    * H is stored when gateCheck() is zero or negative. Separately, a non-negative getBaseFlag()
    * makes Long.decode parse decoded text, which throws NumberFormatException if the text is not a
    * valid long literal.
    */
   public static void setH(Object payload, Object value) {
      if (ParamBuilder.gateCheck() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setH((String) value);
      }
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() >= 0) {
         Long l = Long.decode(RequestStrings.scrambleDecode("ifVh6K2KuPypnMj5jxqI2ndY"));
         System.out.println(l);
      }
   }

   public static void setI(Object payload, Object value) {
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
         ((MajorParserEngine.SongPayload) payload).setI((String) value);
      }
   }

   /**
    * J needs guard() strictly positive. The parse branch runs whenever getVerifyFlag() is zero or
    * positive, which is exactly when getLookupTable returns null.
    */
   public static void setJ(Object payload, Object value) {
      if (RequestStrings.guard() > 0) {
         ((MajorParserEngine.SongPayload) payload).setJ((String) value);
      }
      if (VerifyConstants.getVerifyFlag() >= 0) {
         long parseLong = Long.parseLong(UrlParamStrings.decodeHexWithKey("HnWcTVkoZWWqzNL1DrFFby4fPcH"));
         System.out.println(parseLong);
      }
   }

   /**
    * K is stored when getBaseFlag() is zero or negative. The Long.valueOf branch depends on
    * guard() instead.
    */
   public static void setK(Object payload, Object value) {
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setK((String) value);
      }
      if (RequestStrings.guard() <= 0) {
         Long l = Long.valueOf(UrlParamStrings.decodeHexWithKey("AA4uA42"));
         System.out.println(l);
      }
   }

   /**
    * L, M, P, T and X all share this strictly negative gateCheck() condition.
    */
   public static void setL(Object payload, long value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setL(value);
      }
   }

   public static void setM(Object payload, Object value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setM((String) value);
      }
   }

   /**
    * N is written when RequestStrings.guard() is zero or positive. This is the opposite sign from
    * the table gate, so both can hold only if the two states differ.
    */
   public static void setN(Object payload, long value) {
      if (RequestStrings.guard() >= 0) {
         ((MajorParserEngine.SongPayload) payload).setN(value);
      }
      // This branch runs only while getVerifyFlag() is zero or positive. That is the same state in
      // which getLookupTable yields null, so it never overlaps with a usable table.
      if (VerifyConstants.getVerifyFlag() >= 0) {
         Integer integer = Integer.decode(UrlParamStrings.decodeHexWithKey("puh0ZBLwdbgJxAIfLutUPHB89Ys"));
         System.out.println(integer);
      }
   }

   /**
    * O uses the same strictly negative flag test as getLookupTable, so it is stored only in the
    * state where the table is available.
    */
   public static void setO(Object payload, Object value) {
      if (VerifyConstants.getVerifyFlag() < 0) {
         ((MajorParserEngine.SongPayload) payload).setO((String) value);
      }
   }

   public static void setP(Object payload, long value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setP(value);
      }
   }

   /**
    * Attaches the payload only when ParamBuilder.gateCheck() is zero or negative, and the result must
    * be a DataResult.
    */
   public static void setPayload(Object result, Object payload) {
      if (ParamBuilder.gateCheck() <= 0) {
         ((DataResult) result).setData(payload);
      }
      // As in setN, the print branch runs only when getVerifyFlag() is zero or positive. A
      // non-numeric decoded text throws NumberFormatException from Double.parseDouble.
      if (VerifyConstants.getVerifyFlag() >= 0) {
         double parseDouble = Double.parseDouble(ParamBuilder.decodeHexBytes("0NoHMZhIaVw0o2JJiK5Vea"));
         System.out.println(parseDouble);
      }
   }

   /**
    * Q is stored when gateCheck() is zero or negative. A non-negative getBaseFlag() triggers a
    * Float.parseFloat of decoded text.
    */
   public static void setQ(Object payload, long value) {
      if (ParamBuilder.gateCheck() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setQ(value);
      }
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() >= 0) {
         float parseFloat = Float.parseFloat(UrlParamStrings.decodeHexWithKey("YTMJwlW6Y"));
         System.out.println(parseFloat);
      }
   }

   /**
    * R shares its condition with setF and setZ: getVerifyFlag() must be zero or negative.
    */
   public static void setR(Object payload, Object value) {
      if (VerifyConstants.getVerifyFlag() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setR((String) value);
      }
   }

   /**
    * The code is written only when cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() is zero or negative.
    */
   public static void setResultCode(Object result, int code) {
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
         ((DataResult) result).setCode(code);
      }
   }

   /**
    * The message needs ParamBuilder.gateCheck() to be strictly negative, one step tighter than
    * setPayload. At a state of exactly zero, a payload can be attached while the message stays
    * unset.
    */
   public static void setResultMessage(Object result, Object message) {
      if (ParamBuilder.gateCheck() < 0) {
         ((DataResult) result).setMessage((String) message);
      }
   }

   /**
    * S needs gateCheck() strictly negative. The Float branch depends independently on
    * getBaseFlag() being zero or positive.
    */
   public static void setS(Object payload, Object value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setS((String) value);
      }
      if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() >= 0) {
         Float f = Float.valueOf(RequestStrings.scrambleDecode("w2anVPJMun4WopPprAJXLc"));
         System.out.println(f);
      }
   }

   public static void setT(Object payload, Object value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setT((String) value);
      }
   }

   /**
    * The second check reads UrlParamStrings.computeFlag(), a state source used by no other setter
    * here.
    */
   public static void setU(Object payload, Object value) {
      if (ParamBuilder.gateCheck() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setU((String) value);
      }
      if (UrlParamStrings.computeFlag() <= 0) {
         Double d = Double.valueOf(UrlParamStrings.decodeHexWithKey("vF"));
         System.out.println(d);
      }
   }

   /**
    * V needs guard() strictly positive, while G and Y also accept zero. At guard() equal to zero,
    * G and Y are stored and V is not.
    */
   public static void setV(Object payload, Object value) {
      if (RequestStrings.guard() > 0) {
         ((MajorParserEngine.SongPayload) payload).setV((String) value);
      }
   }

   /**
    * W is stored when gateCheck() is zero or negative, one value wider than the strictly negative
    * setters.
    */
   public static void setW(Object payload, Object value) {
      if (ParamBuilder.gateCheck() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setW((String) value);
      }
   }

   public static void setX(Object payload, Object value) {
      if (ParamBuilder.gateCheck() < 0) {
         ((MajorParserEngine.SongPayload) payload).setX((String) value);
      }
   }

   /**
    * Y is stored on a non-negative guard(). A non-negative gateCheck() makes Float.valueOf parse
    * decoded text, which throws NumberFormatException if it is not a number.
    */
   public static void setY(Object payload, Object value) {
      if (RequestStrings.guard() >= 0) {
         ((MajorParserEngine.SongPayload) payload).setY((String) value);
      }
      if (ParamBuilder.gateCheck() >= 0) {
         Float f = Float.valueOf(cn.zenrevik.changtingkit.verify.UrlParamStrings.decodeBytes("it"));
         System.out.println(f);
      }
   }

   /**
    * Z is stored when getVerifyFlag() is zero or negative, and a non-String value throws
    * ClassCastException at the cast.
    */
   public static void setZ(Object payload, Object value) {
      if (VerifyConstants.getVerifyFlag() <= 0) {
         ((MajorParserEngine.SongPayload) payload).setZ((String) value);
      }
   }
}
