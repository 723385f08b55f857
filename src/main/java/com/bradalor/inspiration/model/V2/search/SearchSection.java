/*
 * One section of the destination home page. type tells what the models array holds
 * (Destination, Plan, ActivityCollection, UserActivity, ...); the getters read it as that type.
 */
package com.bradalor.inspiration.model.V2.search;

import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.plan.PlanDetailModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SearchSection {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("button_text")
    public String button_text;

    @Expose
    @SerializedName("models")
    public JsonArray models;

    /**
     * The destinations of a "Destination" section; null for any other section or without models.
     */
    public List<Destination> getDestinations() {
        return readModels("Destination", new TypeToken<List<Destination>>() {
        }.getType());
    }

    /**
     * The plans of a "Plan" section; null for any other section or without models.
     */
    public List<PlanDetailModel> getPlanDetailModels() {
        return readModels("Plan", new TypeToken<List<PlanDetailModel>>() {
        }.getType());
    }

    private <T> List<T> readModels(String sectionType, Type listType) {
        if (models == null || !sectionType.equalsIgnoreCase(type)) {
            return null;
        }
        return GSON.fromJson(models, listType);
    }
}
