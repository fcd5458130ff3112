/*
 * Turns a CategoryItemName into one card view inside a given LinearLayout, choosing the card class
 * from the item's UI control string. The context and patient are fixed at construction and passed
 * to every card, and each call builds a new card object. "listview" gets
 * ListViewSingleSelectionCards, "groupPopupSelection" gets GroupPopupSelection, and every other
 * listed control name, including both "EditText" and "edittext", gets DateCards.
 */
package com.torvovel.esharapp.profile_builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvovel.esharapp.cards.DateCards;
import com.torvovel.esharapp.cards.GroupPopupSelection;
import com.torvovel.esharapp.cards.ListViewSingleSelectionCards;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;

public class UIControllerForCards {

    private Context context;
    private PatientEntity patientEntity;
    private LayoutInflater layoutInflater;
    public UIControllerForCards(Context context, PatientEntity patientEntity) {
        this.context = context;
        this.patientEntity = patientEntity;
        layoutInflater = LayoutInflater.from(context);

    }

    public void generateView(CategoryItemName item, LinearLayout layout) {
        // Clearing first means the layout holds at most one card, replacing whatever an earlier
        // call added.
        layout.removeAllViews();

        // The match is exact and case-sensitive, so a control name not listed leaves the layout
        // empty; a null control name throws NullPointerException from the string switch.
        switch(item.getUiControl()) {

            case "Date":
                layout.addView(dateCardView(item));
                break;
            case "listview":
                layout.addView(listviewSingleSelectionCardView(item));
                break;
            case "multiEditText":
                layout.addView(dateCardView(item));
                break;
            case "EditText" :
                layout.addView(dateCardView(item));
                break;
            case "edittext":
                layout.addView(dateCardView(item));
                break;
            case "imageview":
                layout.addView(dateCardView(item));
                break;
            case "option":
                layout.addView(dateCardView(item));
                break;
            case "groupSelection":
                layout.addView(dateCardView(item));
                break;
            case "groupRadioOpt" :
                layout.addView(dateCardView(item));
                break;
                case "groupPopupSelection":
                    layout.addView(listviewMultiSelectionCardView(item));
                    break;
            case "RatingBar":
                layout.addView(dateCardView(item));
                break;
            case "Button":
                layout.addView(dateCardView(item));
                break;
                default:
                    break;
        }



    }

    private View listviewMultiSelectionCardView(CategoryItemName item) {

        GroupPopupSelection groupPopupSelection = new GroupPopupSelection(context, item, patientEntity);
        return groupPopupSelection.createSingleSelectionCards();
    }
    private View listviewSingleSelectionCardView(CategoryItemName item) {

        ListViewSingleSelectionCards singleSelectionCards = new ListViewSingleSelectionCards(context, item, patientEntity);
       return singleSelectionCards.createSingleSelectionCards();
    }

    private View dateCardView(CategoryItemName item) {
        DateCards dateCards = new DateCards(context, item, patientEntity);
       return dateCards.createDateCards();
    }

}
