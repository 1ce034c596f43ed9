package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import adapter.WheelAdapter;
import app.chart.ChartUtils;

import com.lannevio.android.app.AppConstants;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;

import model.QuoteRate;

public final class PriceWheelHelper {
    public static final ArrayList<String> numberStrings;
    public static final ArrayList<ArrayList<String>> integerDigitLists;
    public static final ArrayList<ArrayList<String>> priceLists;

    static {
        numberStrings = new ArrayList<>();

        for (int i = 0; i < 1000; ++i) {
            numberStrings.add(String.valueOf(i));
        }

        integerDigitLists = new ArrayList<>();
        ArrayList<String> digits0to6 = new ArrayList<>();
        String[] digits0to6Strings = new String[]{"0", "1", "2", "3", "4", "5", "6"};
        for (int i = 0; i < 7; i++) {
            digits0to6.add(digits0to6Strings[i]);
        }
        integerDigitLists.add(digits0to6);

        ArrayList<String> digits0to9 = new ArrayList<>();
        String[] digits0to9Strings = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for (int i = 0; i < 10; i++) {
            digits0to9.add(digits0to9Strings[i]);
        }

        integerDigitLists.add(digits0to9);
        priceLists = new ArrayList<>();

        ArrayList<String> firstList = new ArrayList<>();
        for (String value : AppConstants.PRICE_WHEEL_FIRST) {
            firstList.add(value);
        }
        priceLists.add(firstList);

        ArrayList<String> secondList = new ArrayList<>();
        for (String value : AppConstants.PRICE_WHEEL_SECOND) {
            secondList.add(value);
        }
        priceLists.add(secondList);

        ArrayList<String> thirdList = new ArrayList<>();
        for (String value : AppConstants.PRICE_WHEEL_THIRD) {
            thirdList.add(value);
        }
        priceLists.add(thirdList);
    }

    public static void setWheelValues(WheelView[] wheelViews, String price) {
        String prefix = "";

        int i;
        for (i = priceLists.size() - 1; i >= 0; --i) {
            ArrayList<String> list = priceLists.get(i);
            prefix = ChartUtils.appendPair(new StringBuilder(), list.get(0), prefix);
        }

        if (prefix.split("\\.").length > price.split("\\.").length) {
            price = ChartUtils.newBuilderOf(price, ".").append(prefix.split("\\.")[1]).toString();
        }

        if (prefix.split("\\.").length > 1 && prefix.split("\\.")[1].length() > price.split("\\.")[1].length()) {
            price = price + prefix.split("\\.")[1].substring(price.split("\\.")[1].length());
        }

        String[] splits = new String[priceLists.size()];
        int end = price.length();

        for (i = priceLists.size() - 1; i >= 0; --i) {
            ArrayList<String> list = priceLists.get(i);
            int start = end - list.get(list.size() - 1).length();
            if (start < 0) {
                start = 0;
            }

            splits[i] = price.substring(start, end);
            end = start;
        }

        for (i = 0; i < wheelViews.length; ++i) {
            if (!priceLists.get(i).contains(splits[i])) {
                wheelViews[i].setCurrentItem(0);
            } else {
                wheelViews[i].setCurrentItem(priceLists.get(i).indexOf(splits[i]));
            }
        }

    }

    public static String applyPriceTextsWithButton(boolean updateButton, QuoteRate quoteRate, String side, int orderType, TextView priceView, TextView signView, Button
            targetButton, Button referenceButton, Resources resources) {
        double offset = quoteRate.mode > 0D ? Math.abs(Math.pow(10, -quoteRate.decimalPlaces) * quoteRate.mode) : 0D;
        double displayOffset = quoteRate.mode > 0D ? Math.abs(Math.pow(10, -quoteRate.decimalPlaces) * (quoteRate.mode - 1D)) : 0D;
        String sign = ">";
        if (quoteRate.inverse && !("B".equals(side) && orderType == 0 || "S".equals(side) && orderType == 1) || !quoteRate.inverse && ("B".equals
                (side) && orderType == 0 || "S".equals(side) && orderType == 1)) {
            sign = "<";
            offset *= -1D;
            displayOffset *= -1D;
        }

        String displayPrice;
        double askDiff;
        if (referenceButton != null) {
            double ask_bid_spread = quoteRate.getValues()[1] - quoteRate.getValues()[0];
            if (quoteRate.inverse && "S".equals(side) || !quoteRate.inverse && "B".equals(side)) {
                displayPrice = NumberUtils.formatPrice(Double.parseDouble(referenceButton.getText().toString()) + displayOffset + ask_bid_spread, quoteRate
                        .decimalPlaces, quoteRate.decimalPlaces);
                askDiff = Double.parseDouble(referenceButton.getText().toString()) + offset + ask_bid_spread;
            } else {
                displayPrice = NumberUtils.formatPrice(Double.parseDouble(referenceButton.getText().toString()) + displayOffset - ask_bid_spread, quoteRate
                        .decimalPlaces, quoteRate.decimalPlaces);
                askDiff = Double.parseDouble(referenceButton.getText().toString()) + offset - ask_bid_spread;
            }
        } else if (quoteRate.inverse && "S".equals(side) || !quoteRate.inverse && "B".equals(side)) {
            displayPrice = NumberUtils.formatPrice(quoteRate.getValues()[1] + displayOffset, quoteRate.decimalPlaces, quoteRate.decimalPlaces);
            askDiff = quoteRate.getValues()[1] + offset;
        } else {
            displayPrice = NumberUtils.formatPrice(quoteRate.getValues()[0] + displayOffset, quoteRate.decimalPlaces, quoteRate.decimalPlaces);
            askDiff = quoteRate.getValues()[0] + offset;
        }

        String ask = NumberUtils.formatPrice(askDiff, quoteRate.decimalPlaces, quoteRate.decimalPlaces);
        if (priceView instanceof TextView) {
            priceView.setText(displayPrice);
        }

        if (referenceButton == null) {
            PriceColorizer.setDirectionColor(resources, quoteRate.changed ? quoteRate.bidDirection : 0, priceView);
        }

        if (signView instanceof TextView) {
            signView.setText(sign);
        }

        if (updateButton && (targetButton instanceof TextView || targetButton instanceof Button)) {
            targetButton.setText(ask);
        }

        return ask;
    }

    public static void applyPriceTextsFromApp(boolean updateButton, MobileTraderApplication application, TextView priceView, TextView signView, Button targetButton, Resources
            resources) {
        applyPriceTexts(updateButton, application.currentContract, application.sessionId, application.selectedIndex, priceView, signView, targetButton, resources);
    }

    public static void updateQuoteViews(QuoteRate quoteRate, String side, int orderType, TextView priceView, TextView signView, Button targetButton, Button referenceButton, Resources
            resources, String quantity) {
        System.out.println(priceView);
        double buyPrice = quoteRate.mode > 0D ? Math.abs(Math.pow(10, -quoteRate.decimalPlaces) * quoteRate.mode) : 0D;
        double sellPrice = quoteRate.mode > 0D ? Math.abs(Math.pow(10, -quoteRate.decimalPlaces) * (quoteRate.mode - 1D)) : 0D;
        String op = ">";
        if (quoteRate.inverse && !("B".equals(side) && orderType == 0 || "S".equals(side) && orderType == 1) || !quoteRate.inverse && ("B".equals
                (side) && orderType == 0 || "S".equals(side) && orderType == 1)) {
            op = "<";
            buyPrice *= -1D;
            sellPrice *= -1D;
        }

        double[] amounts1 = quoteRate.askBuffer;
        String[] items1;
        String levelPrice;
        double quotePrice;
        if (quoteRate.inverse && "S".equals(side) || !quoteRate.inverse && "B".equals(side)) {
            items1 = quoteRate.askLabels;
            levelPrice = NumberUtils.formatPrice(quoteRate.decimalPlaces, quoteRate.decimalPlaces, maxValue(items1));
            // pick the first level whose cumulative amount covers the quantity
            double cumulative = 0;
            int i = 0;
            while (i < amounts1.length) {
                cumulative += amounts1[i];
                if (Double.parseDouble(quantity) <= cumulative) {
                    levelPrice = NumberUtils.formatPrice(quoteRate.decimalPlaces, quoteRate.decimalPlaces, items1[i]);
                    break;
                }
                ++i;
            }

            quotePrice = Double.parseDouble(levelPrice) + (0 + quoteRate.askAdjustment) * Math.pow(10, -quoteRate.decimalPlaces);
        } else {
            items1 = quoteRate.bidLabels;
            amounts1 = quoteRate.bidBuffer;
            levelPrice = NumberUtils.formatPrice(quoteRate.decimalPlaces, quoteRate.decimalPlaces, minPositiveValue(items1));
            double cumulative = 0;
            int i = 0;
            while (i < amounts1.length) {
                cumulative += amounts1[i];
                if (Double.parseDouble(quantity) <= cumulative) {
                    levelPrice = NumberUtils.formatPrice(quoteRate.decimalPlaces, quoteRate.decimalPlaces, items1[i]);
                    break;
                }
                ++i;
            }

            quotePrice = Double.parseDouble(levelPrice) + (0 + quoteRate.bidAdjustment) * Math.pow(10, -quoteRate.decimalPlaces);
        }

        String roundedPrice = String.valueOf(NumberUtils.round(quoteRate.decimalPlaces, quoteRate.decimalPlaces, quotePrice));
        String displayPrice;
        double limitPrice;
        if (referenceButton != null) {
            double spread = quoteRate.getValues()[1] - quoteRate.getValues()[0];
            if (quoteRate.inverse && "S".equals(side) || !quoteRate.inverse && "B".equals(side)) {
                displayPrice = NumberUtils.formatPrice(Double.parseDouble(referenceButton.getText().toString()) + sellPrice + spread, quoteRate
                        .decimalPlaces, quoteRate.decimalPlaces);
                limitPrice = Double.parseDouble(referenceButton.getText().toString()) + buyPrice + spread;
            } else {
                displayPrice = NumberUtils.formatPrice(Double.parseDouble(referenceButton.getText().toString()) + sellPrice - spread, quoteRate
                        .decimalPlaces, quoteRate.decimalPlaces);
                limitPrice = Double.parseDouble(referenceButton.getText().toString()) + buyPrice - spread;
            }
        } else {
            displayPrice = NumberUtils.formatPrice(Double.parseDouble(roundedPrice) + sellPrice, quoteRate.decimalPlaces, quoteRate.decimalPlaces);
            limitPrice = Double.parseDouble(roundedPrice) + buyPrice;
        }

        NumberUtils.formatPrice(limitPrice, quoteRate.decimalPlaces, quoteRate.decimalPlaces);

        if (priceView instanceof TextView) {
            priceView.setText(displayPrice);
        }

        if (referenceButton == null) {
            PriceColorizer.setDirectionColor(resources, quoteRate.changed ? quoteRate.bidDirection : 0, priceView);
        }

        if (signView instanceof TextView) {
            signView.setText(op);
        }

    }

    public static String[] splitDecimalSegments(int count, String price) {
        int length = price.length();
        String[] digits = new String[count];
        int i = length - 1;
        int segment = 0;
        // walk from the end, one digit per segment; a decimal point stays with the digit after it
        while (segment < count - 1) {
            char c = price.charAt(i);
            StringBuilder builder = new StringBuilder();
            if (i != 0) {
                if ('.' == c) {
                    c = price.charAt(--i);
                }

                char previous = price.charAt(i - 1);
                if (previous == '.') {
                    builder.append(previous);
                    builder.append(c);
                    --i;
                } else {
                    builder.append(c);
                }
            } else {
                builder.append(c);
            }

            digits[count - 1 - segment] = builder.toString();
            --i;
            ++segment;
        }

        digits[0] = (String) price.subSequence(0, i + 1);
        return digits;
    }

    public static String maxValue(String[] numbers) {
        double max = Double.parseDouble(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            try {
                String strElement = numbers[i];
                double arrElement = Double.parseDouble(strElement);
                if (arrElement > max) {
                    max = Double.parseDouble(strElement);
                }
            } catch (Exception err) {
                return String.valueOf(max);
            }
        }
        return String.valueOf(max);
    }

    public static String minPositiveValue(String[] numbers) {
        double min = Double.parseDouble(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            try {
                String strElement = numbers[i];
                double arrElement = Double.parseDouble(strElement);
                if (arrElement > 0 && (arrElement < min || min <= 0)) {
                    min = Double.parseDouble(strElement);
                }
            } catch (Exception err) {
                return String.valueOf(min);
            }
        }
        return String.valueOf(min);
    }

    public static void setupWheelAdapter(Context context, WheelView wheelView, ArrayList items, int currentItem) {
        wheelView.setViewAdapter(new WheelAdapter<>(context, (String[]) items.toArray(new String[items.size()])));
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(currentItem);
    }

    public static String applyPriceTexts(boolean updateButton, QuoteRate quoteRate, String side, int orderType, TextView priceView, TextView signView, Button targetButton, Resources
            resources) {
        return applyPriceTextsWithButton(updateButton, quoteRate, side, orderType, priceView, signView, targetButton, null, resources);
    }

    public static void updateQuoteViewsNoButton(QuoteRate quoteRate, String side, int orderType, TextView priceView, TextView signView, Button targetButton, Resources resources, String
            quantity) {
        updateQuoteViews(quoteRate, side, orderType, priceView, signView, targetButton, null, resources, quantity);
    }

}
