package com.torvovel.esharapp.newdashboardui;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.torvovel.esharapp.calanderView.CalendarDecoration;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {

    private Context context;
    Gson gson;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private DbHelper dbHelper;

    /**
     * The anonymous TypeToken subclass keeps the generic element type so that Gson builds
     * DashboardColorDetail items.
     */
    Type typeDashBoardColor
            = new TypeToken<ArrayList<DashboardColorDetail>>() {
    }.getType();

    private ArrayList<DashboardColorDetail> getBmiPatternCard(int patientId) {
        ArrayList<YourTargetMealEntity> yourTargetMealEntities = getAllWeightAndHeightData(patientId);
        ArrayList<DashboardColorDetail> finalList = new ArrayList<>();
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        if (yourTargetMealEntities == null || yourTargetMealEntities.size() <= 0) {
            return finalList;
        }
        double initalTotalWeightLose;
        double initalBMI;
        double targetBMIForThisMonth;
        int days;
        double weightToLoosePerDay;
        double currentWeightTargetBMI;
        double startMonthBMI = 0.0;
        double endMonthBMI = 0.0;
        // The first entry sets the baseline BMI and the starting month.
        YourTargetMealEntity yourTargetMealEntity = yourTargetMealEntities.get(0);
        initalBMI = foodPreferenceInterfaceImpl.getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
        currentWeightTargetBMI = foodPreferenceInterfaceImpl.getTargetBMI(initalBMI);
        initalTotalWeightLose = foodPreferenceInterfaceImpl.getTargetWeight(currentWeightTargetBMI, yourTargetMealEntity.getWeight());
        int week = foodPreferenceInterfaceImpl.getNumberOfWeekToWeightLoose(yourTargetMealEntity.getWeight(), initalTotalWeightLose, foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(initalBMI));
        // The number of days is the week count times 7. For example, 12 weeks gives 84 days.
        days = week * 7;
        int month = days / 30;
        // Despite the name, this is BMI lost per day. For example, (30 - 25) / 84 = 0.0595.
        weightToLoosePerDay = (initalBMI - currentWeightTargetBMI) / days;
        int monthNumber = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(yourTargetMealEntity.getUpdated_date_utc());
        String currentMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        // Group the entries by the short name of the month they were updated in
        HashMap<String, ArrayList<YourTargetMealEntity>> map = new HashMap<>();
        for (int j = 0; j < yourTargetMealEntities.size(); j++) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(yourTargetMealEntities.get(j).getUpdated_date_utc());
            String entityMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            if (map.containsKey(entityMonth)) {
                ArrayList<YourTargetMealEntity> monthYourTargetMealEntities = map.get(entityMonth);
                monthYourTargetMealEntities.add(yourTargetMealEntities.get(j));
                map.put(entityMonth, monthYourTargetMealEntities);
            } else {
                ArrayList<YourTargetMealEntity> monthYourTargetMealEntities = new ArrayList<>();
                monthYourTargetMealEntities.add(yourTargetMealEntities.get(j));
                map.put(entityMonth, monthYourTargetMealEntities);
            }
        }
        // Always emits 12 cards, one per month.
        for (int i = 0; i < 12; i++) {
            DashboardColorDetail detail = new DashboardColorDetail();
            detail.setIndex(monthNumber);
            detail.setLabel(currentMonth);
            if (map.containsKey(currentMonth)) {
                ArrayList<YourTargetMealEntity> monthYourTargetMealEntities = map.get(currentMonth);
                double monthActualLoseWeight = 0.0;
                double monthTargetLoseWeight = 0.0;
                // A month with a single entry keeps no value and no color.
                if (monthYourTargetMealEntities.size() > 1) {
                    YourTargetMealEntity entity = monthYourTargetMealEntities.get(0);
                    YourTargetMealEntity entity1 = monthYourTargetMealEntities.get(monthYourTargetMealEntities.size() - 1);
                    startMonthBMI = foodPreferenceInterfaceImpl.getCurrentBMI(entity.getWeight(), entity.getHeight());
                    endMonthBMI = foodPreferenceInterfaceImpl.getCurrentBMI(entity1.getWeight(), entity1.getHeight());
                    // days is reused here for the span inside the month, measured in calendar
                    // days.
                    days = daysBetweenUsingJoda(entity.getUpdated_date_utc(), entity1.getUpdated_date_utc());
                    if(days > 0)
                        monthTargetLoseWeight = days * weightToLoosePerDay;
                    monthActualLoseWeight = endMonthBMI - startMonthBMI;
                    detail.setAvgValue(String.valueOf(endMonthBMI));
                    if (monthActualLoseWeight == monthTargetLoseWeight)
                        detail.setColor("#AAFF0C");
                    else if (monthActualLoseWeight > monthTargetLoseWeight)
                        detail.setColor("#FF00000");
                }
            } else {
                // Every month without entries gets the same value: the initial BMI plus 30 days'
                // step.
                targetBMIForThisMonth = initalBMI + (30 * weightToLoosePerDay);
                detail.setAvgValue(String.valueOf(targetBMIForThisMonth));
                detail.setColor("#FFFFFF");
            }
            monthNumber++;
            // At this point calendar holds the time of the last entry from the grouping loop, so
            // every label after the first follows on from that entry's month.
            calendar.add(Calendar.MONTH, 1);
            currentMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            finalList.add(detail);
        }
        return finalList;
    }

    private int daysBetweenUsingJoda(long mStartTime, long mEndTime) {
        // Millis are converted to local dates in the default zone, so partial days do not count.
        // The result is negative when the end comes before the start.
        return Days.daysBetween(new LocalDate(mStartTime), new LocalDate(mEndTime)).getDays();
    }

    @Override
    public ArrayList<DashboardColorDetail> bpPatternInitialization(ArrayList<MonitoringEntity> entities) {
        ArrayList<DashboardColorDetail> finalArray = bpCalculation(entities);
        return finalArray;
    }

    private ArrayList<DashboardColorDetail> bpCalculation(ArrayList<MonitoringEntity> entities) {
        Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        // The ranges come from the first entity only and must hold at least four entries. Only
        // indexes 1 to 3 are counted here, so index 0 keeps whatever count the JSON gave it.
        ArrayList<DashboardColorDetail> list = gson.fromJson(entities.get(0).getRange(), type);
        for (MonitoringEntity entity : entities) {
            // Values are parsed as floats and rounded half up, so "89.6" counts as 90.
            int bpFirst = Math.round(Float.parseFloat(entity.getFirst_value()));
            int bpLast = Math.round(Float.parseFloat(entity.getLast_value()));
            // The first value picks a band: 1–89, 90–129, 130–159, or above 159. A last value
            // above 99 always lands in index 3. A first value of 0 or below is counted nowhere but
            // still divides the percentages.
            if (bpFirst > 0 && bpFirst <= 89) {
                if (bpLast > 99) {
                    list.get(3).setCount(list.get(3).getCount() + 1);
                } else {
                    list.get(2).setCount(list.get(2).getCount() + 1);
                }
            } else if (bpFirst > 89 && bpFirst <= 129) {
                if (bpLast >= 85 && bpLast <= 99) {
                    list.get(2).setCount(list.get(2).getCount() + 1);
                } else if (bpLast > 99) {
                    list.get(3).setCount(list.get(3).getCount() + 1);
                } else {
                    list.get(1).setCount(list.get(1).getCount() + 1);
                }
            } else if (bpFirst > 129 && bpFirst <= 159) {
                if (bpLast > 99) {
                    list.get(3).setCount(list.get(3).getCount() + 1);
                } else {
                    list.get(2).setCount(list.get(2).getCount() + 1);
                }
            } else if (bpFirst > 159) {
                list.get(3).setCount(list.get(3).getCount() + 1);
            }

        }
        for (DashboardColorDetail detail : list) {
            // Each share is taken over all entities and rounded. For example, 3 of 8 gives 37.5,
            // which becomes "38%", so the shares need not sum to 100.
            long per = Math.round((double) detail.getCount() * 100 / (double) entities.size());
            detail.setAvgValue(String.valueOf(per) + "%");
        }
        return list;
    }


    @Override
    public ArrayList<DashboardColorDetail> pulseCalculation(MonitoringEntity entity) {
        ArrayList<DashboardColorDetail> finalArray = pulseCalc(entity);
        return finalArray;
    }

    private ArrayList<DashboardColorDetail> pulseCalc(MonitoringEntity entity) {
        Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        ArrayList<DashboardColorDetail> list = gson.fromJson(entity.getRange(), type);
        String itemName = entity.getItemName();
        for (DashboardColorDetail detail : list) {
            String minString = detail.getMin();
            String maxString = detail.getMax();
            // A bound may hold several values split by "/", paired by position. For example, min
            // "60/100" with max "80/120" gives two BETWEEN clauses joined by OR. max needs at
            // least as many parts as min.
            String[] min =  minString.split("/");
            String[] man = maxString.split("/");
            List<String> list1 = new ArrayList<>();
            List<String> args = new ArrayList<>();
            // itemName must be the first argument because it binds the first ? in the query, ahead
            // of the range pairs.
            args.add(String.valueOf(itemName));
            for(int i = 0 ; i < min.length ; i++){
                list1.add("value BETWEEN ? and ?");
                args.add(min[i]);
                args.add(man[i]);
            }
            String whereCondition = "(" + list1.stream().collect(Collectors.joining(" OR ")) + ")";
            String query = "Select avg(value) as average from pt_health_monitoring where itemName = ? and " + whereCondition;
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]));
            String avereage = "0";
            // An aggregate query always returns one row. When no value matches, avg gives NULL
            // rather than the "0" default.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                avereage = cursor.getString(cursor.getColumnIndex("average"));
            }
            detail.setAvgValue(avereage);
        }
        return list;
    }

    private JsonArray getBPArrayJsonArrayForMonitoring() {
        String rangeStirng = Helper.ReadFromfile("BPRange.json", context);
        JsonParser parser = new JsonParser();
        // The file must hold a top-level JSON array, otherwise the parse throws.
        JsonArray array = parser.parse(rangeStirng).getAsJsonArray();
        return array;
    }

    @Override
    public ArrayList<DashboardColorDetail> getSymptomsPatttern(ArrayList<MonitoringEntity> entities) {
        ArrayList<DashboardColorDetail> arrayList = getSymptomsPattternDetail(entities);
        return arrayList;
    }

    @Override
    public int getDateFromCalander(Long time) {
        return date(time);
    }

    private int date(Long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Day of month, 1 to 31, in the default time zone. A null time throws on unboxing.
        return calendar.get(Calendar.DATE);
    }

    private ArrayList<DashboardColorDetail> getData(ArrayList<CategoryItemName> categoryItemNames) {
        Type typeColor
                = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        return null;
    }

    /**
     * Takes the first four-entry range list found on any item not named "None", scanning entities
     * in order. If none is found, the list stays empty and no percentages are produced.
     */
    private ArrayList<DashboardColorDetail> getSymptomsPattternDetail(ArrayList<MonitoringEntity> entities) {
        ArrayList<DashboardColorDetail> finalArray = new ArrayList<>();
        for (MonitoringEntity entity : entities) {
            ArrayList<CategoryItemName> categoryItemNames = entity.getCategoryItemNames();
            if (categoryItemNames != null && categoryItemNames.size() > 0) {
                for (CategoryItemName categoryItemName : categoryItemNames) {
                    if (!categoryItemName.getItemName().equalsIgnoreCase("None")) {
                        ArrayList<DashboardColorDetail> list = gson.fromJson(categoryItemName.getRange(), typeDashBoardColor);
                        if (list != null && list.size() == 4) {
                            finalArray = list;
                            break;
                        }
                    }
                }
            }
            if (finalArray.size() > 0)
                break;

        }
        finalArray = calculationForSymtopms(entities, finalArray);
        return finalArray;
    }


    @Override
    public ArrayList<CalendarDecoration> getSymptomsCalendarDetail(ArrayList<MonitoringEntity> entities) {
        ArrayList<CalendarDecoration> decorationArrayList = getSymptomsDetail(entities);
        return decorationArrayList;
    }

    private ArrayList<CalendarDecoration> getSymptomsDetail(ArrayList<MonitoringEntity> entities) {
        ArrayList<CalendarDecoration> calendarDecorationArrayList = new ArrayList<>();
        // Entries are grouped by day of month only, so the same day number in different months
        // shares one decoration.
        Map<Integer, List<MonitoringEntity>> listMap = entities.stream()
                .collect(
                        java.util.stream.Collectors.groupingBy(w -> getDateFromCalander(w.getUpdatedDateTimeUTC()),
                                java.util.stream.Collectors.toList()));
        for (Integer key : listMap.keySet()) {
            List<MonitoringEntity> monitoringEntityList = listMap.get(key);
            ArrayList<DashboardColorDetail> dashboardColorDetailArrayList = calculateSubItems((ArrayList<MonitoringEntity>) monitoringEntityList);
            if (dashboardColorDetailArrayList != null && dashboardColorDetailArrayList.size() > 0) {
                // avgValue is compared as a string, so "9" sorts above "10". The color of the
                // highest string wins the day.
                Optional<DashboardColorDetail> optionalDashboardColorDetail = dashboardColorDetailArrayList.stream().max(Comparator.comparing(DashboardColorDetail::getAvgValue));
                calendarDecorationArrayList.add(new CalendarDecoration(monitoringEntityList.get(0).getUpdatedDateTimeUTC(), optionalDashboardColorDetail.get().getColor(), null));
            }
        }
        return calendarDecorationArrayList;
    }

    private ArrayList<DashboardColorDetail> calculationForSymtopms(List<MonitoringEntity> entities, ArrayList<DashboardColorDetail> finalArray) {
        ArrayList<DashboardColorDetail> list = finalArray;
        int totalItemColor = 0;
        for (MonitoringEntity entity : entities) {
            ArrayList<CategoryItemName> categoryItemNames = entity.getCategoryItemNames();
            if (categoryItemNames != null && categoryItemNames.size() > 0) {
                for (CategoryItemName categoryItemName : categoryItemNames) {
                    if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {
                        // Items with exactly two options are matched by item name against the
                        // labels. All others match their first option id, parsed as an int,
                        // against each inclusive min to max range.
                        if (categoryItemName.getOptionValue().size() == 2)
                            totalItemColor = sympCalc(categoryItemName.getItemName(), -1, list, totalItemColor);
                        else {
                            totalItemColor = sympCalc(null, Integer.parseInt(categoryItemName.getOptionValue().get(0).getId()), list, totalItemColor);

                        }
                    }
                }
            }
        }
        for (DashboardColorDetail detail : finalArray) {
            String avgvalue;
            double avg = avg(detail.getCount(), totalItemColor);
            avg = avg * 100.00;
            // Scaled by 100 with two decimals, so 0.125 becomes "12.50%".
            avgvalue = decimalFormat.format(avg) + "%";
            detail.setAvgValue(avgvalue);
        }
        return finalArray;
    }

    private int sympCalc(String itemName, int optionValue, ArrayList<DashboardColorDetail> list, int totalItemColor) {
        for (DashboardColorDetail detail : list) {
            // An empty name falls through to range matching, where -1 means there is nothing to
            // count.
            if (!TextUtils.isEmpty(itemName)) {
                if (itemName.equalsIgnoreCase(detail.getLabel())) {
                    detail.setCount(detail.getCount() + 1);
                    // Only matched items add to the total, so the percentages are shares of
                    // matched items.
                    totalItemColor++;
                    break;
                }
            } else {
                if (optionValue != -1) {
                    if (optionValue >= Integer.parseInt(detail.getMin()) && optionValue <= Integer.parseInt(detail.getMax())) {
                        detail.setCount(detail.getCount() + 1);
                        totalItemColor++;
                        break;
                    }
                }
            }
        }
        return totalItemColor;
    }

    @Override
    public ArrayList<DashboardColorDetail> monthValueCalculation(ArrayList<MonitoringEntity> entities, int patientId) {
        ArrayList<DashboardColorDetail> colorDetails;
        // Dispatch uses only the first entity's item name, and any name other than Weight goes the
        // BMI route. An empty list throws here.
        if (entities.get(0).getItemName().equalsIgnoreCase("Weight")) {
            colorDetails = weightCalculation(entities, patientId);
        } else {
            colorDetails = BMICalculation(entities, patientId);
        }
        return colorDetails;
    }

    public ArrayList<DashboardColorDetail> weightCalculation(ArrayList<MonitoringEntity> entities, int patientId) {
        ArrayList<DashboardColorDetail> colorDetails = new ArrayList<DashboardColorDetail>();
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        // The sort compares the timestamps as decimal strings, so it matches time order only while
        // every timestamp has the same number of digits. The last element is then taken as the
        // latest weight.
        List<MonitoringEntity> sortedEntities = entities.stream().sorted((p1, p2) -> String.valueOf(p1.getCreatedDateTimeUTC()).compareTo(String.valueOf(p2.getCreatedDateTimeUTC()))).collect(Collectors.toList());
        String selectQuery = "Select value, unit from pt_health_monitoring WHERE itemName = 'Height' AND patient_id = " + patientId + " ORDER BY createdDateTimeUTC DESC Limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery, null);
        double heightValue = 0, weightValue = 0, months = 0;
        double finalWeight = 0, monthlyDecrease = 0, initialBMI = 0;
        double targetWeightLost = 0, targetBMI = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!TextUtils.isEmpty(cursor.getString(0))) {
                String value = cursor.getString(0);
                heightValue = Double.parseDouble(value);
            }
        }
        finalWeight = Double.parseDouble(sortedEntities.get(sortedEntities.size() - 1).getValue());
        weightValue = finalWeight;
        Map<Integer, List<MonitoringEntity>> listMap = sortedEntities.stream()
                .collect(
                        java.util.stream.Collectors.groupingBy(w -> monthNumber(w.getCreatedDateTimeUTC()),
                                java.util.stream.Collectors.toList()));
        // With no height row, or an empty value, heightValue stays 0. initialBMI and targetBMI
        // then both stay 0, and the check below returns an empty list.
        if (heightValue > 0) {
            initialBMI = foodPreferenceInterfaceImpl.getCurrentBMI(weightValue, heightValue);
            targetBMI = foodPreferenceInterfaceImpl.getTargetBMI(initialBMI);
            targetWeightLost = foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, heightValue);
            entities.get(entities.size() - 1).setTarget_value(String.valueOf(targetWeightLost));
            monthlyDecrease = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(initialBMI);
            // Converts the weekly loss to a 30-day month. For example, 0.5 per week becomes 0.5 /
            // 7 * 30 = 2.14.
            monthlyDecrease = (monthlyDecrease / 7) * 30;
            // This is whole months to reach the target. For example, (90 - 80) / 2.14 = 4.67,
            // which rounds up to 5, so the loop below emits 6 cards (i = 0..5).
            months = Math.ceil((finalWeight - targetWeightLost) / monthlyDecrease);
        } else {
            targetWeightLost = finalWeight;
        }
        if (initialBMI <= targetBMI)
            return colorDetails;
        // A BMI from 19 to 24 inclusive produces no cards.
        if (initialBMI >= 19 && initialBMI <= 24) {
            return colorDetails;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sortedEntities.get(0).getCreatedDateTimeUTC());
        for (double i = 0; i <= months; i++) {
            DashboardColorDetail dashboardColorDetail = new DashboardColorDetail();
            dashboardColorDetail.setLabel(monthName(calendar.getTimeInMillis()));
            int monthNumber = monthNumber(calendar.getTimeInMillis());
            if (i <= months)
            {
                float weightPerMonth = (float)(finalWeight - (i * monthlyDecrease));
                // The final month shows the rounded target instead of the straight-line
                // projection.
                if(i == months)
                    weightPerMonth = Math.round(targetWeightLost);
                if (listMap.containsKey(monthNumber)) {
                    List<MonitoringEntity> list = listMap.get(monthNumber);
                    // When a month has several readings, the one updated last is shown.
                    Optional<MonitoringEntity> optional = list.stream().max(Comparator.comparing(MonitoringEntity::getUpdatedDateTimeUTC));
                    // The reading is truncated toward zero, so 82.9 becomes 82.
                    int value1 = (int) Double.parseDouble(optional.get().getValue());
                    dashboardColorDetail.setLabelValue(String.valueOf(value1));
                    dashboardColorDetail.setAvgValue(String.valueOf(value1));
                    // Measures the distance of the reading above the planned weight as a share of
                    // one month's decrease. For example, (86 - 85.7) / 2.14 * 100 = 14, which
                    // falls in the lowest band.
                    double per = ((value1 - weightPerMonth) / monthlyDecrease) * 100;
                    if (per > 75) {
                        dashboardColorDetail.setColor("#AAFF0C");
                    } else if (per > 25 && per <= 75) {
                        dashboardColorDetail.setColor("#FE5B10");
                    } else {
                        dashboardColorDetail.setColor("#FF0000");
                    }

                } else {
                    dashboardColorDetail.setLabelValue(String.valueOf(Math.round(weightPerMonth)));
                    dashboardColorDetail.setAvgValue(String.valueOf(Math.round(weightPerMonth)));
                    // Months without a reading are grey once past and white when still ahead.
                    if(calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
                        dashboardColorDetail.setColor("#A09C9C");
                    else
                        dashboardColorDetail.setColor("#FFFFFF");
                }
            }
            calendar.add(Calendar.MONTH, 1);
            colorDetails.add(dashboardColorDetail);
        }
        return colorDetails;
    }

    private ArrayList<DashboardColorDetail> BMICalculation(ArrayList<MonitoringEntity> entities, int patientId) {
        ArrayList<DashboardColorDetail> colorDetails = new ArrayList<>();
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        List<MonitoringEntity> sortedEntities = entities.stream().sorted((p1, p2) -> String.valueOf(p1.getUpdatedDateTimeUTC()).compareTo(String.valueOf(p2.getUpdatedDateTimeUTC()))).collect(Collectors.toList());
        String selectQuery = "Select value from pt_health_monitoring WHERE itemName = 'Weight' AND patient_id = " + patientId + " ORDER BY updatedDateTimeUTC DESC Limit 1";
        // The entities here hold BMI readings, and the latest one is taken as the current BMI.
        double bmi = Double.parseDouble(sortedEntities.get(sortedEntities.size() - 1).getValue());
        double targetBMI = this.foodPreferenceInterfaceImpl.getTargetBMI(bmi);
        if (bmi <= targetBMI)
            return colorDetails;
        if (bmi >= 19 && bmi <= 24) {
            return colorDetails;
        }
        // Reads the latest weight by update time. It stays 0 if there is no row or the value is
        // empty.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery, null);
        double weight = 0;
        double months = 0;
        double targetWeightLost = 0;
        double finalWeight = 0, monthlyDecrease = 0, targetMonthWeight = 0;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!TextUtils.isEmpty(cursor.getString(0))) {
                String value = cursor.getString(0);
                weight = Double.parseDouble(value);
            }
        }
        targetWeightLost = foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, weight);
        monthlyDecrease = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(bmi);
        monthlyDecrease = (monthlyDecrease / 7) * 30;
        if (monthlyDecrease > 0) {
            // This is whole months, rounded up. The loop below emits months + 1 cards starting
            // from the earliest entry's month.
            months = Math.ceil(targetWeightLost / monthlyDecrease);
            finalWeight = bmi;
            // From here monthlyDecrease is a BMI step, not weight: the current BMI falls in a
            // straight line to the target over the months. For example, BMI 30 to 25 over 5 months
            // gives 1 per month.
            monthlyDecrease = (finalWeight - targetBMI) / months;
            Map<Integer, List<MonitoringEntity>> listMap = sortedEntities.stream()
                    .collect(
                            java.util.stream.Collectors.groupingBy(w -> monthNumber(w.getUpdatedDateTimeUTC()),
                                    java.util.stream.Collectors.toList()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sortedEntities.get(0).getUpdatedDateTimeUTC());
            for (double i = 0; i <= months; i++) {
                DashboardColorDetail dashboardColorDetail = new DashboardColorDetail();
                dashboardColorDetail.setLabel(monthName(calendar.getTimeInMillis()));
                int monthNumber = monthNumber(calendar.getTimeInMillis());
                if (i <= months)
                    targetMonthWeight = finalWeight - (i * monthlyDecrease);
                if (listMap.containsKey(monthNumber)) {
                    List<MonitoringEntity> list = listMap.get(monthNumber);
                    Optional<MonitoringEntity> optional = list.stream().max(Comparator.comparing(MonitoringEntity::getUpdatedDateTimeUTC));
                    int value = (int) Double.parseDouble(optional.get().getValue());
                    dashboardColorDetail.setLabelValue(String.valueOf(value));
                    dashboardColorDetail.setAvgValue(String.valueOf(value));
                    // A reading below the planned value for its month is shown red straight away.
                    if (value < targetMonthWeight)
                        dashboardColorDetail.setColor("#FF0000");
                    else {
                        double per = ((value - targetMonthWeight) / monthlyDecrease) * 100;
                        if (per > 75) {
                            dashboardColorDetail.setColor("#AAFF0C");
                        } else if (per > 25 && per <= 75) {
                            dashboardColorDetail.setColor("#FE5B10");
                        } else {
                            dashboardColorDetail.setColor("#FF0000");
                        }
                    }

                } else {
                    // The planned value is truncated to an int for display.
                    dashboardColorDetail.setLabelValue(String.valueOf((int) targetMonthWeight));
                    dashboardColorDetail.setAvgValue(String.valueOf((int) targetMonthWeight));
                    if(calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
                        dashboardColorDetail.setColor("#A09C9C");
                    else
                        dashboardColorDetail.setColor("#FFFFFF");
                }
                calendar.add(Calendar.MONTH, 1);
                colorDetails.add(dashboardColorDetail);
            }
        }
        return colorDetails;
    }


}
