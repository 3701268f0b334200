/*
 * Connects a group-change screen's views to a GroupChangeState model in both directions through
 * Android data binding. Model LiveData values flow into the views in executeBindings, and the
 * InverseBindingListener fields carry user edits from spinners, text fields and switches back into
 * the model's MutableLiveData. Each observed LiveData has a numbered slot, and when it changes,
 * onFieldChange sets the matching bit of mDirtyFlags. The next executeBindings pass copies and
 * clears those bits, recomputes only the values whose masks are hit, and applies them to the
 * views. setModel marks bit 28 and invalidateAll marks bit 29; both force every value to be
 * recomputed, but only bit 29 wires up the listeners.
 */
package com.norverex.android.databinding;

import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.emoji.widget.EmojiEditText;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.BR;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.base.profiles.ProfilePermissions;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.LanguageIndexHelper;
import com.norverex.android.gui.bindingadapter.ListPositionConverter;
import com.norverex.android.gui.bindingadapter.RestrictionIndexHelper;
import com.norverex.android.gui.bindingadapter.SpinnerBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.StageSpinnerItemConverter;
import com.norverex.android.gui.bindingadapter.ErrorMessageBindingAdapter;
import com.norverex.android.gui.group.change.AvatarChanger;
import com.norverex.android.gui.group.change.GroupChangeState;
import com.norverex.android.gui.group.change.ImageFilterMode;
import com.norverex.android.gui.util.SmartTextInputEditText;

import java.util.List;

import callback.ClickListenerImpl;

/**
 * Implements ClickHandler so that the avatar click listener built in the constructor calls back
 * into onClick here, which turns an avatar tap into a reset on the current model.
 */
public class GroupChangeBinding2 extends GroupChangeBinding implements ClickListenerImpl.ClickHandler {

    /**
     * The layout has no included layouts, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 36 to 40 of the bindings array; mapBindings uses it to place those
     * views, and the superclass constructor then takes them from those slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // stage list last handed to the category spinner
    private List cachedList;
    // Inverse Binding Event Handlers
    private InverseBindingListener typeSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPosition = firstSpinner.getSelectedItemPosition();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData saveEnabled = model.getSaveEnabledLiveData();
                if (saveEnabled != null) {
                    // setValue notifies observers, which reaches slot 7 in onFieldChange and
                    // schedules another pass; AdapterViewBindingAdapter.setSelectedItemPosition
                    // leaves an unchanged position alone, so that echo does not loop.
                    saveEnabled.setValue(ListPositionConverter.positionToId(model.getAllowedFileTypes(), selectedItemPosition));
                }
            }
        }
    };
    /**
     * Converts categorySpinner's position with StageSpinnerItemConverter, passing the list held by
     * the visibility LiveData and the id currently stored in the error LiveData, and writes the
     * result back to the error LiveData. The visibility LiveData is only read here and never
     * written. If it is null, the change is dropped just as it is for a null model.
     */
    private InverseBindingListener categorySpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPosition = categorySpinner.getSelectedItemPosition();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData stage = model.getErrorLiveData();
                if (stage != null) {
                    LiveData stages = model.getVisibilityLiveData();
                    if (stages != null) {
                        stage.setValue(StageSpinnerItemConverter.positionToId((List) stages.getValue(), (Long) stage.getValue(),
                                selectedItemPosition));
                    }
                }
            }
        }
    };
    /**
     * Copies nameInput's text into the ageRestriction LiveData. executeBindings shows the same
     * LiveData in nameInput under slot 25, so typing round-trips through the model.
     * TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, which keeps
     * that echo from looping.
     */
    private InverseBindingListener nameInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(nameInput);
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData ageRestriction = model.getAgeRestrictionLiveData();
                if (ageRestriction != null) {
                    ageRestriction.setValue(text);
                }
            }
        }
    };
    /**
     * Mirrors descriptionInput's text into the description LiveData, which executeBindings reads
     * under slot 16 and sets back on descriptionInput.
     */
    private InverseBindingListener descriptionInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(descriptionInput);
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData description = model.getDescription();
                if (description != null) {
                    description.setValue(text);
                }
            }
        }
    };
    /**
     * Mirrors nameEditText's text into the name LiveData, which executeBindings reads under slot
     * 11 and sets back on nameEditText.
     */
    private InverseBindingListener nameEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(nameEditText);
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData name = model.getName();
                if (name != null) {
                    name.setValue(text);
                }
            }
        }
    };
    /**
     * Stores the field's whole current text on every change the text watcher reports; that watcher
     * is attached in executeBindings only when bit 29 is set.
     */
    private InverseBindingListener tagInputListener = new InverseBindingListener() {
        // Text from tag is written to the location LiveData, and executeBindings reads the
        // same LiveData back into tag.
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(tag);
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData location = model.getLocationLiveData();
                if (location != null) {
                    location.setValue(text);
                }
            }
        }
    };
    /**
     * Reads secondSpinner's position, maps it through RestrictionIndexHelper.restrictionAt over
     * model.getLanguageCodes() and stores the result in the timeout LiveData. executeBindings maps
     * that value back to a position with indexOfRestriction under slot 22.
     */
    private InverseBindingListener thirdSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPosition = secondSpinner.getSelectedItemPosition();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData timeout = model.getTimeoutLiveData();
                if (timeout != null) {
                    timeout.setValue(RestrictionIndexHelper.restrictionAt(model.getLanguageCodes(), selectedItemPosition));
                }
            }
        }
    };
    /**
     * Turns spinnerOne's position into a language id through LanguageIndexHelper.languageIdAt over
     * model.getCountryCodes() and stores it in the privacy LiveData; the reverse mapping,
     * indexOfLanguageId, runs under slot 15.
     */
    private InverseBindingListener spinnerOneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPosition = spinnerOne.getSelectedItemPosition();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData privacy = model.getPrivacyLiveData();
                if (privacy != null) {
                    privacy.setValue(LanguageIndexHelper.languageIdAt(model.getCountryCodes(), selectedItemPosition));
                }
            }
        }
    };
    /**
     * Turns spinnerTwo's position into an id over model.getRegions() and stores it in the title
     * LiveData, which comes back to spinnerTwo as regionPosition under slot 0.
     */
    private InverseBindingListener spinnerTwoListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPosition = spinnerTwo.getSelectedItemPosition();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData title = model.getTitleLiveData();
                if (title != null) {
                    title.setValue(ListPositionConverter.positionToId(model.getRegions(), selectedItemPosition));
                }
            }
        }
    };
    /**
     * A null model or a null members LiveData drops the selection; otherwise the converted id
     * comes back to spinnerThree as membersPosition in executeBindings.
     */
    private InverseBindingListener spinnerThreeListener = new InverseBindingListener() {
        // Uses the same list as firstSpinner but writes to the members LiveData instead. The two
        // spinners therefore keep independent selections over one list.
        @Override
        public void onChange() {
            int selectedItemPosition = spinnerThree.getSelectedItemPosition();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData members = model.getMembersLiveData();
                if (members != null) {
                    members.setValue(ListPositionConverter.positionToId(model.getAllowedFileTypes(), selectedItemPosition));
                }
            }
        }
    };
    /**
     * Stores switchOne's checked state in the website LiveData. Besides switchOne's own checked
     * state, that value enables textInputLayout, but only when the loading LiveData's permissions
     * report getPremiumManager() as true.
     */
    private InverseBindingListener switchOneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchOne.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData website = model.getWebsiteLiveData();
                if (website != null) {
                    website.setValue(checked);
                }
            }
        }
    };
    /**
     * Stores switchTwo's checked state in the cover LiveData. Under slot 13 that value also picks
     * switchTwo's label, coverOnText or coverOffText.
     */
    private InverseBindingListener switchTwoListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchTwo.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData cover = model.getCoverLiveData();
                if (cover != null) {
                    cover.setValue(checked);
                }
            }
        }
    };
    /**
     * Stores switchThree's checked state in the submitEnabled LiveData. Under slot 26 that value
     * also picks switchThree's label, submitOnText or submitOffText.
     */
    private InverseBindingListener switchThreeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchThree.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData submitEnabled = model.getSubmitEnabledLiveData();
                if (submitEnabled != null) {
                    submitEnabled.setValue(checked);
                }
            }
        }
    };
    /**
     * Stores switchFour's checked state in the tags LiveData. Whether switchFour is shown at all
     * depends on the adminOrOwner permission, not on this value.
     */
    private InverseBindingListener switchFourListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchFour.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData tags = model.getTagsLiveData();
                if (tags != null) {
                    tags.setValue(checked);
                }
            }
        }
    };
    /**
     * Stores switchCompatOne's checked state in the subtitle LiveData without inversion; under
     * slot 21 the same value picks subtitleOnText or subtitleOffText.
     */
    private InverseBindingListener switchCompatOneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchCompatOne.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData subtitle = model.getSubtitleLiveData();
                if (subtitle != null) {
                    subtitle.setValue(checked);
                }
            }
        }
    };
    /**
     * Example: checking switchCompatTwo stores false in the warning LiveData. executeBindings then
     * reads false, keeps the switch checked through !warning and shows toggleOffText.
     */
    private InverseBindingListener switchCompatTwoListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchCompatTwo.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData warning = model.getWarningLiveData();
                if (warning != null) {
                    // the switch shows the inverted value
                    warning.setValue(!checked);
                }
            }
        }
    };
    /**
     * Example: unchecking switchCompatThree stores true in the nameHint LiveData. executeBindings
     * then reads true, leaves the switch unchecked and labels it toggleOnText.
     */
    private InverseBindingListener switchCompatThreeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchCompatThree.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData nameHint = model.getNameHintLiveData();
                if (nameHint != null) {
                    // the switch shows the inverted value
                    nameHint.setValue(!checked);
                }
            }
        }
    };
    /**
     * Its write reaches slot 19, whose bit is part of the 0x31080000 mask, so the enabled state of
     * the four gated views is recomputed on every toggle.
     */
    private InverseBindingListener privacySwitchListener = new InverseBindingListener() {
        // Besides driving privacySwitch's checked state, this value gates whether firstSpinner,
        // categorySpinner and the two labels are enabled, together with the privacy-editable
        // permission.
        @Override
        public void onChange() {
            boolean checked = privacySwitch.isChecked();
            GroupChangeState model = GroupChangeBinding2.this.model;
            if (model != null) {
                MutableLiveData privacySwitchValue = model.getPrivacySwitchLiveData();
                if (privacySwitchValue != null) {
                    privacySwitchValue.setValue(checked);
                }
            }
        }
    };
    // End Inverse Binding Event Handlers
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout2;
    /**
     * These views are held only by this class and taken from their bindings slots; the remaining
     * views are fields of GroupChangeBinding.
     */
    private final AppBarLayout appBar;
    private final TextView labelPrimary;
    private final TextView labelSecondary;
    private final TextView labelTertiary;
    private final LinearLayout optionsContainer;
    private final Spinner spinnerOne;
    private final Spinner spinnerTwo;
    private final Spinner spinnerThree;
    private final TextView hintText;
    private final Switch switchOne;
    private final TextInputLayout textInputLayout;
    private final Switch switchTwo;
    private final Switch switchThree;
    private final TextView switchThreeLabel;
    private final Switch switchFour;
    private final TextView extraOptionsLabel;
    private final LinearLayout extraOptionsContainer;
    private final SwitchCompat switchCompatOne;
    private final SwitchCompat switchCompatTwo;
    private final SwitchCompat switchCompatThree;
    private final TextView extraOptionsFooter;
    private final TextView detailsLabel;
    private final Switch privacySwitch;
    // listeners
    private final View.OnClickListener avatarClickListener;

    static {
        // Slots 36 to 40 come after the tagged views in slots 0 to 35, which is why mapBindings is
        // asked for 41 slots.
        sViewsWithIds.put(ViewIds.dividerView, 36);
        sViewsWithIds.put(ViewIds.scrollView, 37);
        sViewsWithIds.put(ViewIds.contentLayout, 38);
        sViewsWithIds.put(ViewIds.headerTextView, 39);
        sViewsWithIds.put(ViewIds.footerTextView, 40);
    }

    /**
     * mapBindings walks root and fills 41 slots with both the tagged views and the id-mapped
     * views; the private constructor then unpacks that array.
     */
    public GroupChangeBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    /**
     * Hands 28 LiveData slots and the shared views to GroupChangeBinding, then keeps the rest
     * itself. Each cast must match the view type the layout has at that slot, or a
     * ClassCastException is thrown here.
     */
    private GroupChangeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 28
            , (Spinner) bindings[13]
            , (Spinner) bindings[11]
            , (View) bindings[36]
            , (ImageView) bindings[2]
            , (EmojiEditText) bindings[5]
            , (EmojiEditText) bindings[16]
            , (TextInputLayout) bindings[3]
            , (TextInputEditText) bindings[4]
            , (TextView) bindings[39]
            , (SmartTextInputEditText) bindings[24]
            , (LinearLayout) bindings[21]
            , (Spinner) bindings[32]
            , (LinearLayout) bindings[6]
            , (ScrollView) bindings[37]
            , (ConstraintLayout) bindings[38]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[40]
            );
        // Clears the tag that each bound view carried so that mapBindings could find it.
        this.firstSpinner.setTag(null);
        this.categorySpinner.setTag(null);
        this.avatarImage.setTag(null);
        this.nameInput.setTag(null);
        this.descriptionInput.setTag(null);
        this.typeLayout.setTag(null);
        this.nameEditText.setTag(null);
        this.tag.setTag(null);
        this.firstSection.setTag(null);
        this.secondSpinner.setTag(null);
        this.secondSection.setTag(null);
        this.thirdSection.setTag(null);
        // Slot 0 is the layout root.
        this.rootLayout2 = (LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        this.labelPrimary = (TextView) bindings[10];
        this.labelPrimary.setTag(null);
        this.labelSecondary = (TextView) bindings[12];
        this.labelSecondary.setTag(null);
        this.labelTertiary = (TextView) bindings[14];
        this.labelTertiary.setTag(null);
        this.optionsContainer = (LinearLayout) bindings[15];
        this.optionsContainer.setTag(null);
        this.spinnerOne = (Spinner) bindings[17];
        this.spinnerOne.setTag(null);
        this.spinnerTwo = (Spinner) bindings[18];
        this.spinnerTwo.setTag(null);
        this.spinnerThree = (Spinner) bindings[19];
        this.spinnerThree.setTag(null);
        this.hintText = (TextView) bindings[20];
        this.hintText.setTag(null);
        this.switchOne = (Switch) bindings[22];
        this.switchOne.setTag(null);
        this.textInputLayout = (TextInputLayout) bindings[23];
        this.textInputLayout.setTag(null);
        this.switchTwo = (Switch) bindings[25];
        this.switchTwo.setTag(null);
        this.switchThree = (Switch) bindings[26];
        this.switchThree.setTag(null);
        this.switchThreeLabel = (TextView) bindings[27];
        this.switchThreeLabel.setTag(null);
        this.switchFour = (Switch) bindings[28];
        this.switchFour.setTag(null);
        this.extraOptionsLabel = (TextView) bindings[29];
        this.extraOptionsLabel.setTag(null);
        this.extraOptionsContainer = (LinearLayout) bindings[30];
        this.extraOptionsContainer.setTag(null);
        this.switchCompatOne = (SwitchCompat) bindings[31];
        this.switchCompatOne.setTag(null);
        this.switchCompatTwo = (SwitchCompat) bindings[33];
        this.switchCompatTwo.setTag(null);
        this.switchCompatThree = (SwitchCompat) bindings[34];
        this.switchCompatThree.setTag(null);
        this.extraOptionsFooter = (TextView) bindings[35];
        this.extraOptionsFooter.setTag(null);
        this.detailsLabel = (TextView) bindings[7];
        this.detailsLabel.setTag(null);
        this.privacySwitch = (Switch) bindings[9];
        this.privacySwitch.setTag(null);
        // Marks root with this binding so that the binding can be looked up from the view.
        setRootTag(root);
        // listeners
        avatarClickListener = new ClickListenerImpl(this, 1);
        // Must run last. It sets bit 29 and requests a rebind, and the first executeBindings reads
        // every view field and attaches avatarClickListener and all inverse listeners.
        invalidateAll();
    }

    /**
     * Slot 0, the title LiveData, whose bit drives spinnerTwo's selected position. Only BR._all
     * counts as a change, and returning true lets the base class request a rebind.
     */
    private boolean onChangeModelTitle(MutableLiveData modelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, the error LiveData, which holds the stored stage id; its bit recomputes
     * categorySpinner's position and the setStageId call.
     */
    private boolean onChangeModelError(MutableLiveData modelError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, the warning LiveData; its bit recomputes switchCompatTwo's inverted checked state
     * and its label.
     */
    private boolean onChangeModelWarning(MutableLiveData modelWarning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, the hasChanges LiveData; its bit toggles whether switchOne and textInputLayout are
     * shown.
     */
    private boolean onChangeModelHasChanges(LiveData modelHasChanges, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, the visibility LiveData, which holds the stage list; its bit refreshes
     * categorySpinner's entries, its position and cachedList.
     */
    private boolean onChangeModelVisibility(LiveData modelVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, the website LiveData; its bit updates switchOne's checked state, reruns the
     * permissions block and resets textInputLayout's enabled state.
     */
    private boolean onChangeModelWebsite(MutableLiveData modelWebsite, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6, the lifecycleOwner LiveData; its bit switches secondSection against the group of
     * details views and sets nameInput's enabled state.
     */
    private boolean onChangeModelLifecycleOwner(LiveData modelLifecycleOwner, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, the saveEnabled LiveData; its bit recomputes firstSpinner's selected position.
     */
    private boolean onChangeModelSaveEnabled(MutableLiveData modelSaveEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, the nameHint LiveData; its bit recomputes switchCompatThree's inverted checked state
     * and its label.
     */
    private boolean onChangeModelNameHint(MutableLiveData modelNameHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, the avatar LiveData; its bit reloads avatarImage together with slot 12.
     */
    private boolean onChangeModelAvatarUri(LiveData modelAvatarUri, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10, the created LiveData; its bit swaps the hint on the tag field.
     */
    private boolean onChangeModelCreated(LiveData modelCreated, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11, the name LiveData; its bit rewrites nameEditText's text.
     */
    private boolean onChangeModelName(MutableLiveData modelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12, the selected image LiveData; it shares the loadGroupIcon call with slot 9.
     */
    private boolean onChangeModelSelectedImageUri(LiveData modelSelectedImageUri, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13, the cover LiveData; its bit updates switchTwo's checked state and its label.
     */
    private boolean onChangeModelCover(MutableLiveData modelCover, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14, the members LiveData; its bit recomputes spinnerThree's selected position.
     */
    private boolean onChangeModelMembers(MutableLiveData modelMembers, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15, the privacy LiveData; its bit recomputes spinnerOne's selected position.
     */
    private boolean onChangeModelPrivacy(MutableLiveData modelPrivacy, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 16, the description LiveData; its bit rewrites descriptionInput's text.
     */
    private boolean onChangeModelDescription(MutableLiveData modelDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 17, the extraOptionsVisible LiveData; its bit shows or hides the extra options label,
     * container and footer together.
     */
    private boolean onChangeModelExtraOptionsVisible(LiveData modelExtraOptionsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 18, the location LiveData; its bit rewrites the tag field's text.
     */
    private boolean onChangeModelLocation(MutableLiveData modelLocation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 19, the privacySwitch LiveData; its bit updates privacySwitch's checked state and the
     * combined enabled state of the privacy-gated views.
     */
    private boolean onChangeModelPrivacySwitch(MutableLiveData modelPrivacySwitch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 20, the tags LiveData; its bit updates switchFour's checked state.
     */
    private boolean onChangeModelTags(MutableLiveData modelTags, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 21, the subtitle LiveData; its bit updates switchCompatOne's checked state and its
     * label.
     */
    private boolean onChangeModelSubtitle(MutableLiveData modelSubtitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 22, the timeout LiveData; its bit recomputes secondSpinner's selected position.
     */
    private boolean onChangeModelTimeout(MutableLiveData modelTimeout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 23, the errorMessage LiveData; its bit sets textInputLayout's error from a resource id.
     */
    private boolean onChangeModelErrorMessage(LiveData modelErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 24, the loading LiveData, which holds ProfilePermissions; its bit recomputes every
     * permission-driven enabled state and visibility.
     */
    private boolean onChangeModelLoading(LiveData modelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 25, the ageRestriction LiveData; its bit rewrites nameInput's text.
     */
    private boolean onChangeModelAgeRestriction(MutableLiveData modelAgeRestriction, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 26, the submitEnabled LiveData; its bit updates switchThree's checked state and its
     * label.
     */
    private boolean onChangeModelSubmitEnabled(MutableLiveData modelSubmitEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 27, the category LiveData; its bit sets typeLayout's error from a resource id.
     */
    private boolean onChangeModelCategory(LiveData modelCategory, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches by the slot number that executeBindings used in updateLiveDataRegistration; slot
     * n sets bit 1 << n, so slot 22 sets 0x400000. An unknown slot returns false and marks
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModelTitle((MutableLiveData) object, fieldId);
            case 1:
                return onChangeModelError((MutableLiveData) object, fieldId);
            case 2:
                return onChangeModelWarning((MutableLiveData) object, fieldId);
            case 3:
                return onChangeModelHasChanges((LiveData) object, fieldId);
            case 4:
                return onChangeModelVisibility((LiveData) object, fieldId);
            case 5:
                return onChangeModelWebsite((MutableLiveData) object, fieldId);
            case 6:
                return onChangeModelLifecycleOwner((LiveData) object, fieldId);
            case 7:
                return onChangeModelSaveEnabled((MutableLiveData) object, fieldId);
            case 8:
                return onChangeModelNameHint((MutableLiveData) object, fieldId);
            case 9:
                return onChangeModelAvatarUri((LiveData) object, fieldId);
            case 10:
                return onChangeModelCreated((LiveData) object, fieldId);
            case 11:
                return onChangeModelName((MutableLiveData) object, fieldId);
            case 12:
                return onChangeModelSelectedImageUri((LiveData) object, fieldId);
            case 13:
                return onChangeModelCover((MutableLiveData) object, fieldId);
            case 14:
                return onChangeModelMembers((MutableLiveData) object, fieldId);
            case 15:
                return onChangeModelPrivacy((MutableLiveData) object, fieldId);
            case 16:
                return onChangeModelDescription((MutableLiveData) object, fieldId);
            case 17:
                return onChangeModelExtraOptionsVisible((LiveData) object, fieldId);
            case 18:
                return onChangeModelLocation((MutableLiveData) object, fieldId);
            case 19:
                return onChangeModelPrivacySwitch((MutableLiveData) object, fieldId);
            case 20:
                return onChangeModelTags((MutableLiveData) object, fieldId);
            case 21:
                return onChangeModelSubtitle((MutableLiveData) object, fieldId);
            case 22:
                return onChangeModelTimeout((MutableLiveData) object, fieldId);
            case 23:
                return onChangeModelErrorMessage((LiveData) object, fieldId);
            case 24:
                return onChangeModelLoading((LiveData) object, fieldId);
            case 25:
                return onChangeModelAgeRestriction((MutableLiveData) object, fieldId);
            case 26:
                return onChangeModelSubmitEnabled((MutableLiveData) object, fieldId);
            case 27:
                return onChangeModelCategory((LiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Accepts only BR.model; any other id returns false and leaves the binding unchanged. A value
     * for BR.model that is not a GroupChangeState throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        if (BR.model == variableId) {
            setModel((GroupChangeState) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model, then sets bit 28 so that every compute mask fires on the next pass and
     * each slot re-registers against the new model's LiveData. Unlike invalidateAll it leaves the
     * listener wiring alone, because the listeners read this.model each time they run.
     */
    @Override
    public void setModel(GroupChangeState model) {
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * Ignores sourceId and view, so any click delivered here calls reset() on the current model,
     * which the assignment shows is an AvatarChanger. With a null model the click does nothing.
     */
    @Override
    public final void onClick(int sourceId, View view) {
        AvatarChanger handler = model;
        if (handler != null) {
            handler.reset();
        }
    }

    /**
     * Works in three phases: copy and clear the dirty bits, compute each value whose mask is hit,
     * then push values to views under matching masks. Every mask includes 0x30000000, so a new
     * model or invalidateAll recomputes everything. A value left at its default in a skipped
     * branch is not applied, because each apply step's mask falls within the mask of its compute
     * branch. The two combined enabled states are the exception, and the re-reads after the
     * compute phase cover them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a LiveData change that lands while views are being
        // updated sets a fresh bit in mDirtyFlags for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // A local copy, so the rest of this pass keeps working with one model even if the field is
        // reassigned meanwhile.
        GroupChangeState model = this.model;
        Long stageId;
        LiveData websiteLiveData;
        Boolean websiteValue;
        Boolean privacySwitchValue;
        String submitText;
        int regionPosition;
        String warningText;
        boolean nameInputEnabled;
        boolean warningChecked;
        String nameHintText;
        boolean nameHintChecked;
        String tagInputHint;
        int countryPosition;
        boolean coverChecked;
        String coverText;
        int typePosition;
        boolean tagsChecked;
        String descriptionText;
        boolean subtitleChecked;
        boolean coverEditable;
        boolean submitEditable;
        boolean websiteEditable;
        String ageRestrictionText;
        String subtitleText;
        Integer categoryValue;
        LiveData privacySwitchLiveData;
        List stages;
        int timeoutPosition;
        Long groupId;
        String locationText;
        Integer errorMessage;
        boolean privacyEditable;
        List allowedFileTypes;
        int stagePosition;
        List countryCodes;
        String nameText;
        int secondSectionVisibility;
        boolean submitChecked;
        List regions;
        boolean nameEditable;
        int membersPosition;
        ContactableAvatar avatar;
        Uri imageUri;
        boolean privacySwitchChecked;
        boolean websiteChecked;
        int detailsVisibility;
        int adminVisibility;
        int hasChangesVisibility;
        int extraOptionsVisibility;
        // Covers bits 0 to 29. With none of them set, only the defaults in the final else apply
        // and no view is touched.
        if ((0x3fffffffL & dirtyFlags) != 0L) {
            // isPublic() is a plain getter, not LiveData, so nameEditText's enabled state only
            // changes on a new model or invalidateAll; a null model counts as not editable.
            if ((dirtyFlags & 0x30000000L) != 0L && model != null) {
                nameEditable = model.isPublic();
            } else {
                nameEditable = false;
            }
            // Re-registering slot 0 also detaches the title LiveData of any earlier model. regions
            // is a plain list that is read alongside it.
            if ((dirtyFlags & 0x30000001L) != 0L) {
                LiveData titleLiveData;
                if (model != null) {
                    titleLiveData = model.getTitleLiveData();
                    regions = model.getRegions();
                } else {
                    regions = null;
                    titleLiveData = null;
                }
                updateLiveDataRegistration(0, titleLiveData);
                // Example: if the title LiveData is null or idToPosition returns null, safeUnbox
                // gives 0 and spinnerTwo selects its first entry.
                regionPosition = ViewDataBinding.safeUnbox(ListPositionConverter.idToPosition(regions,
                        titleLiveData != null ? (Integer) titleLiveData.getValue() : null));
            } else {
                regionPosition = 0;
                regions = null;
            }
            // Mask 0x30000012 joins slot 1, the stored id, with slot 4, the list, because the
            // position depends on both.
            if ((dirtyFlags & 0x30000012L) != 0L) {
                LiveData stageLiveData;
                LiveData stagesLiveData;
                if (model != null) {
                    stageLiveData = model.getErrorLiveData();
                    stagesLiveData = model.getVisibilityLiveData();
                } else {
                    stageLiveData = null;
                    stagesLiveData = null;
                }
                updateLiveDataRegistration(1, stageLiveData);
                updateLiveDataRegistration(4, stagesLiveData);
                if (stageLiveData != null) {
                    stageId = (Long) stageLiveData.getValue();
                } else {
                    stageId = null;
                }
                if (stagesLiveData != null) {
                    stages = (List) stagesLiveData.getValue();
                } else {
                    stages = null;
                }
                // stageId goes in as both the second and the third argument, and a null result
                // becomes position 0 through safeUnbox.
                stagePosition = ViewDataBinding.safeUnbox(StageSpinnerItemConverter.idToPosition(stages, stageId, stageId));
            } else {
                stageId = null;
                stages = null;
                stagePosition = 0;
            }
            long warningMask = dirtyFlags & 0x30000004L;
            if (warningMask != 0L) {
                LiveData warningLiveData;
                if (model != null) {
                    warningLiveData = model.getWarningLiveData();
                } else {
                    warningLiveData = null;
                }
                updateLiveDataRegistration(2, warningLiveData);
                boolean warning = ViewDataBinding.safeUnbox(warningLiveData != null ? (Boolean) warningLiveData.getValue() : null);
                if (warningMask != 0L) {
                    // These extra bits above bit 29 record which branch was taken and stay in the
                    // local copy only. In this pass, only the bits set from websiteEditable and
                    // privacyEditable are tested again, in the re-read blocks.
                    dirtyFlags |= warning ? 34359738368L : 17179869184L;
                }
                // Example: a true warning gives toggleOnText with the switch unchecked; a null
                // value unboxes to false and gives toggleOffText with the switch checked.
                warningText = switchCompatTwo.getResources().getString(warning ? StringResources.toggleOnText : StringResources.toggleOffText);
                warningChecked = ViewDataBinding.safeUnbox(!warning);
            } else {
                warningChecked = false;
                warningText = null;
            }
            long hasChangesMask = dirtyFlags & 0x30000008L;
            if (hasChangesMask != 0L) {
                LiveData hasChangesLiveData;
                if (model != null) {
                    hasChangesLiveData = model.getHasChangesLiveData();
                } else {
                    hasChangesLiveData = null;
                }
                updateLiveDataRegistration(3, hasChangesLiveData);
                boolean hasChanges = ViewDataBinding.safeUnbox(hasChangesLiveData != null ? (Boolean) hasChangesLiveData.getValue() : null);
                if (hasChangesMask != 0L) {
                    dirtyFlags |= hasChanges ? 137438953472L : 68719476736L;
                }
                // A null hasChanges value unboxes to false, so switchOne and textInputLayout start
                // out GONE until the model reports true.
                if (!hasChanges) {
                    hasChangesVisibility = View.GONE;
                } else {
                    hasChangesVisibility = View.VISIBLE;
                }
            } else {
                hasChangesVisibility = 0;
            }
            // websiteLiveData and websiteValue stay in outer locals so the website re-read after
            // the compute phase can fall back to them.
            if ((dirtyFlags & 0x30000020L) != 0L) {
                if (model != null) {
                    websiteLiveData = model.getWebsiteLiveData();
                } else {
                    websiteLiveData = null;
                }
                updateLiveDataRegistration(5, websiteLiveData);
                if (websiteLiveData != null) {
                    websiteValue = (Boolean) websiteLiveData.getValue();
                } else {
                    websiteValue = null;
                }
                websiteChecked = ViewDataBinding.safeUnbox(websiteValue);
            } else {
                websiteLiveData = null;
                websiteValue = null;
                websiteChecked = false;
            }
            long lifecycleOwnerMask = dirtyFlags & 0x30000040L;
            if (lifecycleOwnerMask != 0L) {
                LiveData lifecycleOwnerLiveData;
                if (model != null) {
                    lifecycleOwnerLiveData = model.getLifecycleOwner();
                } else {
                    lifecycleOwnerLiveData = null;
                }
                updateLiveDataRegistration(6, lifecycleOwnerLiveData);
                boolean lifecycleOwnerValue = ViewDataBinding.safeUnbox(
                        lifecycleOwnerLiveData != null ? (Boolean) lifecycleOwnerLiveData.getValue() : null);
                if (lifecycleOwnerMask != 0L) {
                    dirtyFlags |= lifecycleOwnerValue ? 142936511610880L : 71468255805440L;
                }
                // Example: true shows secondSection, hides the six details views and disables
                // nameInput; false or null does the reverse.
                if (lifecycleOwnerValue) {
                    secondSectionVisibility = View.VISIBLE;
                } else {
                    secondSectionVisibility = View.GONE;
                }
                boolean notLifecycleOwnerValue = !lifecycleOwnerValue;
                if (lifecycleOwnerValue) {
                    detailsVisibility = View.GONE;
                } else {
                    detailsVisibility = View.VISIBLE;
                }
                nameInputEnabled = ViewDataBinding.safeUnbox(notLifecycleOwnerValue);
            } else {
                detailsVisibility = 0;
                secondSectionVisibility = 0;
                nameInputEnabled = false;
            }
            // saveEnabledValue is held for the firstSpinner position, which is computed later once
            // allowedFileTypes has been fetched.
            Integer saveEnabledValue;
            if ((dirtyFlags & 0x30000080L) != 0L) {
                LiveData saveEnabledLiveData;
                if (model != null) {
                    saveEnabledLiveData = model.getSaveEnabledLiveData();
                } else {
                    saveEnabledLiveData = null;
                }
                updateLiveDataRegistration(7, saveEnabledLiveData);
                if (saveEnabledLiveData != null) {
                    saveEnabledValue = (Integer) saveEnabledLiveData.getValue();
                } else {
                    saveEnabledValue = null;
                }
            } else {
                saveEnabledValue = null;
            }
            // languageCodes is a plain list, so only slot 22 or a new model refreshes
            // secondSpinner's position; the LiveData value is cast to ImageFilterMode.
            if ((dirtyFlags & 0x30400000L) != 0L) {
                List languageCodes;
                LiveData timeoutLiveData;
                if (model != null) {
                    languageCodes = model.getLanguageCodes();
                    timeoutLiveData = model.getTimeoutLiveData();
                } else {
                    languageCodes = null;
                    timeoutLiveData = null;
                }
                updateLiveDataRegistration(22, timeoutLiveData);
                timeoutPosition = ViewDataBinding.safeUnbox(RestrictionIndexHelper.indexOfRestriction(languageCodes,
                        timeoutLiveData != null ? (ImageFilterMode) timeoutLiveData.getValue() : null));
            } else {
                timeoutPosition = 0;
            }
            long nameHintMask = dirtyFlags & 0x30000100L;
            if (nameHintMask != 0L) {
                LiveData nameHintLiveData;
                if (model != null) {
                    nameHintLiveData = model.getNameHintLiveData();
                } else {
                    nameHintLiveData = null;
                }
                updateLiveDataRegistration(8, nameHintLiveData);
                boolean nameHint = ViewDataBinding.safeUnbox(nameHintLiveData != null ? (Boolean) nameHintLiveData.getValue() : null);
                if (nameHintMask != 0L) {
                    dirtyFlags |= nameHint ? 2147483648L : 1073741824L;
                }
                if (nameHint) {
                    nameHintText = switchCompatThree.getResources().getString(StringResources.toggleOnText);
                } else {
                    nameHintText = switchCompatThree.getResources().getString(StringResources.toggleOffText);
                }
                // Like the warning switch, a true value leaves switchCompatThree unchecked and
                // labels it toggleOnText.
                nameHintChecked = ViewDataBinding.safeUnbox(!nameHint);
            } else {
                nameHintText = null;
                nameHintChecked = false;
            }
            // A single mask covers slots 9 and 12 because loadGroupIcon needs the group id, the
            // avatar and the selected image together; groupId comes from a plain getter.
            if ((dirtyFlags & 0x30001200L) != 0L) {
                LiveData avatarLiveData;
                LiveData imageUriLiveData;
                if (model != null) {
                    avatarLiveData = model.getAvatarUriLiveData();
                    groupId = model.getGroupId();
                    imageUriLiveData = model.getSelectedImageUriLiveData();
                } else {
                    imageUriLiveData = null;
                    avatarLiveData = null;
                    groupId = null;
                }
                updateLiveDataRegistration(9, avatarLiveData);
                updateLiveDataRegistration(12, imageUriLiveData);
                if (avatarLiveData != null) {
                    avatar = (ContactableAvatar) avatarLiveData.getValue();
                } else {
                    avatar = null;
                }
                if (imageUriLiveData != null) {
                    imageUri = (Uri) imageUriLiveData.getValue();
                } else {
                    imageUri = null;
                }
            } else {
                imageUri = null;
                avatar = null;
                groupId = null;
            }
            long createdMask = dirtyFlags & 0x30000400L;
            if (createdMask != 0L) {
                LiveData createdLiveData;
                if (model != null) {
                    createdLiveData = model.getCreatedLiveData();
                } else {
                    createdLiveData = null;
                }
                updateLiveDataRegistration(10, createdLiveData);
                boolean created = ViewDataBinding.safeUnbox(createdLiveData != null ? (Boolean) createdLiveData.getValue() : null);
                if (createdMask != 0L) {
                    dirtyFlags |= created ? 2251799813685248L : 1125899906842624L;
                }
                Resources resources;
                int hintResId;
                // The tag hint switches between createdHintText and newHintText according to
                // the created LiveData, and a null value counts as false.
                if (created) {
                    resources = tag.getResources();
                    hintResId = StringResources.createdHintText;
                } else {
                    resources = tag.getResources();
                    hintResId = StringResources.newHintText;
                }
                tagInputHint = resources.getString(hintResId);
            } else {
                tagInputHint = null;
            }
            if ((dirtyFlags & 0x30000800L) != 0L) {
                LiveData name;
                if (model != null) {
                    name = model.getName();
                } else {
                    name = null;
                }
                updateLiveDataRegistration(11, name);
                if (name != null) {
                    nameText = (String) name.getValue();
                } else {
                    nameText = null;
                }
            } else {
                nameText = null;
            }
            // countryCodes is kept outside this block because the entries step also hands it to
            // spinnerOne when a new model or invalidateAll runs.
            if ((dirtyFlags & 0x30008000L) != 0L) {
                LiveData privacyLiveData;
                if (model != null) {
                    countryCodes = model.getCountryCodes();
                    privacyLiveData = model.getPrivacyLiveData();
                } else {
                    privacyLiveData = null;
                    countryCodes = null;
                }
                updateLiveDataRegistration(15, privacyLiveData);
                countryPosition = ViewDataBinding.safeUnbox(LanguageIndexHelper.indexOfLanguageId(countryCodes,
                        privacyLiveData != null ? (Integer) privacyLiveData.getValue() : null));
            } else {
                countryPosition = 0;
                countryCodes = null;
            }
            // Example: a true cover value gives switchTwo checked with coverOnText; null counts as
            // false and gives coverOffText.
            long coverMask = dirtyFlags & 0x30002000L;
            if (coverMask != 0L) {
                LiveData coverLiveData;
                if (model != null) {
                    coverLiveData = model.getCoverLiveData();
                } else {
                    coverLiveData = null;
                }
                updateLiveDataRegistration(13, coverLiveData);
                coverChecked = ViewDataBinding.safeUnbox(coverLiveData != null ? (Boolean) coverLiveData.getValue() : null);
                int coverFlag;
                if (coverChecked) {
                    coverFlag = 1;
                } else {
                    coverFlag = 0;
                }
                if (coverMask != 0L) {
                    dirtyFlags |= coverFlag != 0 ? 9007199254740992L : 4503599627370496L;
                }
                coverText = switchTwo.getResources()
                        .getString(coverFlag != 0 ? StringResources.coverOnText : StringResources.coverOffText);
            } else {
                coverChecked = false;
                coverText = null;
            }
            // Kept in a local so the allowedFileTypes block below can tell whether spinnerThree's
            // position needs recomputing.
            long membersMask = dirtyFlags & 0x30004000L;
            Integer membersValue;
            if (membersMask != 0L) {
                LiveData membersLiveData;
                if (model != null) {
                    membersLiveData = model.getMembersLiveData();
                } else {
                    membersLiveData = null;
                }
                updateLiveDataRegistration(14, membersLiveData);
                if (membersLiveData != null) {
                    membersValue = (Integer) membersLiveData.getValue();
                } else {
                    membersValue = null;
                }
            } else {
                membersValue = null;
            }
            if ((dirtyFlags & 0x30010000L) != 0L) {
                LiveData description;
                if (model != null) {
                    description = model.getDescription();
                } else {
                    description = null;
                }
                updateLiveDataRegistration(16, description);
                if (description != null) {
                    descriptionText = (String) description.getValue();
                } else {
                    descriptionText = null;
                }
            } else {
                descriptionText = null;
            }
            // 0x4080 joins bit 7 (saveEnabled) and bit 14 (members), because firstSpinner and
            // spinnerThree index the same allowedFileTypes list. Only a position whose own bit is
            // dirty is recomputed; the other stays 0 and is not applied.
            if ((dirtyFlags & 0x30004080L) != 0L) {
                if (model != null) {
                    allowedFileTypes = model.getAllowedFileTypes();
                } else {
                    allowedFileTypes = null;
                }
                if ((dirtyFlags & 0x30000080L) != 0L) {
                    typePosition = ViewDataBinding.safeUnbox(ListPositionConverter.idToPosition(allowedFileTypes, saveEnabledValue));
                } else {
                    typePosition = 0;
                }
                if (membersMask != 0L) {
                    membersPosition = ViewDataBinding.safeUnbox(ListPositionConverter.idToPosition(allowedFileTypes, membersValue));
                } else {
                    membersPosition = 0;
                }
            } else {
                typePosition = 0;
                membersPosition = 0;
                allowedFileTypes = null;
            }
            long extraOptionsMask = dirtyFlags & 0x30020000L;
            if (extraOptionsMask != 0L) {
                LiveData extraOptionsLiveData;
                if (model != null) {
                    extraOptionsLiveData = model.getExtraOptionsVisibleLiveData();
                } else {
                    extraOptionsLiveData = null;
                }
                updateLiveDataRegistration(17, extraOptionsLiveData);
                boolean extraOptionsVisible = ViewDataBinding.safeUnbox(
                        extraOptionsLiveData != null ? (Boolean) extraOptionsLiveData.getValue() : null);
                if (extraOptionsMask != 0L) {
                    dirtyFlags |= extraOptionsVisible ? 35184372088832L : 17592186044416L;
                }
                // A null extraOptionsVisible value counts as false, so the three extra-option
                // views start hidden.
                if (!extraOptionsVisible) {
                    extraOptionsVisibility = View.GONE;
                } else {
                    extraOptionsVisibility = View.VISIBLE;
                }
            } else {
                extraOptionsVisibility = 0;
            }
            if ((dirtyFlags & 0x30040000L) != 0L) {
                LiveData locationLiveData;
                if (model != null) {
                    locationLiveData = model.getLocationLiveData();
                } else {
                    locationLiveData = null;
                }
                updateLiveDataRegistration(18, locationLiveData);
                if (locationLiveData != null) {
                    locationText = (String) locationLiveData.getValue();
                } else {
                    locationText = null;
                }
            } else {
                locationText = null;
            }
            // privacySwitchLiveData and privacySwitchValue stay in outer locals so the privacy
            // re-read after the compute phase can fall back to them.
            if ((dirtyFlags & 0x30080000L) != 0L) {
                if (model != null) {
                    privacySwitchLiveData = model.getPrivacySwitchLiveData();
                } else {
                    privacySwitchLiveData = null;
                }
                updateLiveDataRegistration(19, privacySwitchLiveData);
                if (privacySwitchLiveData != null) {
                    privacySwitchValue = (Boolean) privacySwitchLiveData.getValue();
                } else {
                    privacySwitchValue = null;
                }
                privacySwitchChecked = ViewDataBinding.safeUnbox(privacySwitchValue);
            } else {
                privacySwitchValue = null;
                privacySwitchLiveData = null;
                privacySwitchChecked = false;
            }
            if ((dirtyFlags & 0x30100000L) != 0L) {
                LiveData tagsLiveData;
                if (model != null) {
                    tagsLiveData = model.getTagsLiveData();
                } else {
                    tagsLiveData = null;
                }
                updateLiveDataRegistration(20, tagsLiveData);
                tagsChecked = ViewDataBinding.safeUnbox(tagsLiveData != null ? (Boolean) tagsLiveData.getValue() : null);
            } else {
                tagsChecked = false;
            }
            long subtitleMask = dirtyFlags & 0x30200000L;
            if (subtitleMask != 0L) {
                LiveData subtitleLiveData;
                if (model != null) {
                    subtitleLiveData = model.getSubtitleLiveData();
                } else {
                    subtitleLiveData = null;
                }
                updateLiveDataRegistration(21, subtitleLiveData);
                subtitleChecked = ViewDataBinding.safeUnbox(subtitleLiveData != null ? (Boolean) subtitleLiveData.getValue() : null);
                if (subtitleMask != 0L) {
                    dirtyFlags |= subtitleChecked ? 549755813888L : 274877906944L;
                }
                subtitleText = switchCompatOne.getResources()
                        .getString(subtitleChecked ? StringResources.subtitleOnText : StringResources.subtitleOffText);
            } else {
                subtitleChecked = false;
                subtitleText = null;
            }
            if ((dirtyFlags & 0x30800000L) != 0L) {
                LiveData errorMessageLiveData;
                if (model != null) {
                    errorMessageLiveData = model.getErrorMessageLiveData();
                } else {
                    errorMessageLiveData = null;
                }
                updateLiveDataRegistration(23, errorMessageLiveData);
                if (errorMessageLiveData != null) {
                    errorMessage = (Integer) errorMessageLiveData.getValue();
                } else {
                    errorMessage = null;
                }
            } else {
                errorMessage = null;
            }
            // Mask 0x31080020 also covers slots 19 and 5, because the combined enabled states of
            // the privacy and website controls need the permissions even when only a switch
            // changed. The inner masks then choose which permission values to recompute.
            if ((dirtyFlags & 0x31080020L) != 0L) {
                LiveData loadingLiveData;
                if (model != null) {
                    loadingLiveData = model.getLoadingLiveData();
                } else {
                    loadingLiveData = null;
                }
                updateLiveDataRegistration(24, loadingLiveData);
                ProfilePermissions permissions;
                if (loadingLiveData != null) {
                    permissions = (ProfilePermissions) loadingLiveData.getValue();
                } else {
                    permissions = null;
                }
                // Only slot 24 or a new model recomputes the plain enable and admin values. A null
                // ProfilePermissions disables switchTwo and switchThree and hides switchThreeLabel
                // and switchFour.
                long permissionsMask = dirtyFlags & 0x31000000L;
                if (permissionsMask != 0L) {
                    boolean adminOrOwner;
                    if (permissions != null) {
                        coverEditable = permissions.getCanView();
                        submitEditable = permissions.getPremiumManager();
                        adminOrOwner = permissions.getAdminOrOwner();
                    } else {
                        coverEditable = false;
                        submitEditable = false;
                        adminOrOwner = false;
                    }
                    if (permissionsMask != 0L) {
                        dirtyFlags |= adminOrOwner ? 36028797018963968L : 18014398509481984L;
                    }
                    if (adminOrOwner) {
                        adminVisibility = View.VISIBLE;
                    } else {
                        adminVisibility = View.GONE;
                    }
                } else {
                    adminVisibility = 0;
                    coverEditable = false;
                    submitEditable = false;
                }
                // privacyEditable comes from getCanJoinFeature and enables privacySwitch; it also
                // gates the four views enabled by privacyControlsEnabled.
                long privacyEditableMask = dirtyFlags & 0x31080000L;
                if (privacyEditableMask != 0L) {
                    if (permissions != null) {
                        privacyEditable = permissions.getCanJoinFeature();
                    } else {
                        privacyEditable = false;
                    }
                    if (privacyEditableMask != 0L) {
                        dirtyFlags |= privacyEditable ? 8589934592L : 4294967296L;
                    }
                } else {
                    privacyEditable = false;
                }
                // websiteEditable reads getPremiumManager, the same getter as submitEditable, so
                // the tag field, switchOne and switchThree are enabled together.
                long websiteEditableMask = dirtyFlags & 0x31000020L;
                if (websiteEditableMask != 0L) {
                    if (permissions != null) {
                        websiteEditable = permissions.getPremiumManager();
                    } else {
                        websiteEditable = false;
                    }
                    if (websiteEditableMask != 0L) {
                        dirtyFlags |= websiteEditable ? 562949953421312L : 281474976710656L;
                    }
                } else {
                    websiteEditable = false;
                }
            } else {
                websiteEditable = false;
                adminVisibility = 0;
                coverEditable = false;
                submitEditable = false;
                privacyEditable = false;
            }
            // The ageRestriction text is shown in nameInput and written back by nameInputListener.
            if ((dirtyFlags & 0x32000000L) != 0L) {
                LiveData ageRestrictionLiveData;
                if (model != null) {
                    ageRestrictionLiveData = model.getAgeRestrictionLiveData();
                } else {
                    ageRestrictionLiveData = null;
                }
                updateLiveDataRegistration(25, ageRestrictionLiveData);
                if (ageRestrictionLiveData != null) {
                    ageRestrictionText = (String) ageRestrictionLiveData.getValue();
                } else {
                    ageRestrictionText = null;
                }
            } else {
                ageRestrictionText = null;
            }
            long submitMask = dirtyFlags & 0x34000000L;
            if (submitMask != 0L) {
                LiveData submitEnabledLiveData;
                if (model != null) {
                    submitEnabledLiveData = model.getSubmitEnabledLiveData();
                } else {
                    submitEnabledLiveData = null;
                }
                updateLiveDataRegistration(26, submitEnabledLiveData);
                // A null submitEnabled value unboxes to false, which leaves switchThree unchecked
                // with submitOffText.
                submitChecked = ViewDataBinding.safeUnbox(submitEnabledLiveData != null ? (Boolean) submitEnabledLiveData.getValue() : null);
                int submitFlag = 1;
                if (!submitChecked) {
                    submitFlag = 0;
                }
                if (submitMask != 0L) {
                    dirtyFlags |= submitFlag != 0 ? 8796093022208L : 4398046511104L;
                }
                Resources resources;
                int textResId;
                if (submitFlag != 0) {
                    resources = switchThree.getResources();
                    textResId = StringResources.submitOnText;
                } else {
                    resources = switchThree.getResources();
                    textResId = StringResources.submitOffText;
                }
                submitText = resources.getString(textResId);
            } else {
                submitChecked = false;
                submitText = null;
            }
            // Bit 27 is the category LiveData, whose Integer value is passed to setError on
            // typeLayout.
            if ((dirtyFlags & 0x38000000L) != 0L) {
                LiveData categoryLiveData;
                if (model != null) {
                    categoryLiveData = model.getCategoryLiveData();
                } else {
                    categoryLiveData = null;
                }
                updateLiveDataRegistration(27, categoryLiveData);
                if (categoryLiveData != null) {
                    categoryValue = (Integer) categoryLiveData.getValue();
                } else {
                    categoryValue = null;
                }
            } else {
                categoryValue = null;
            }
        } else {
            regions = null;
            websiteEditable = false;
            typePosition = 0;
            privacyEditable = false;
            stagePosition = 0;
            nameEditable = false;
            avatar = null;
            stageId = null;
            allowedFileTypes = null;
            countryCodes = null;
            stages = null;
            imageUri = null;
            subtitleChecked = false;
            extraOptionsVisibility = 0;
            tagsChecked = false;
            submitChecked = false;
            websiteLiveData = null;
            errorMessage = null;
            hasChangesVisibility = 0;
            membersPosition = 0;
            countryPosition = 0;
            timeoutPosition = 0;
            locationText = null;
            privacySwitchLiveData = null;
            tagInputHint = null;
            nameText = null;
            categoryValue = null;
            descriptionText = null;
            secondSectionVisibility = 0;
            detailsVisibility = 0;
            websiteChecked = false;
            ageRestrictionText = null;
            groupId = null;
            websiteValue = null;
            privacySwitchChecked = false;
            privacySwitchValue = null;
            coverChecked = false;
            submitText = null;
            subtitleText = null;
            nameHintText = null;
            coverText = null;
            nameHintChecked = false;
            warningChecked = false;
            regionPosition = 0;
            warningText = null;
            nameInputEnabled = false;
            adminVisibility = 0;
            coverEditable = false;
            submitEditable = false;
        }
        // the website value is only needed again when the website input is editable
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            // Example: when only slot 24 changed, the website branch above was skipped and
            // websiteChecked was false. This block reads the current website value so that
            // textInputLayout's enabled state uses it instead of the default.
            LiveData websiteSource = model != null ? model.getWebsiteLiveData() : websiteLiveData;
            updateLiveDataRegistration(5, websiteSource);
            websiteChecked = ViewDataBinding.safeUnbox(websiteSource != null ? (Boolean) websiteSource.getValue() : websiteValue);
        }
        // the privacy switch value is only needed again when privacy is editable
        if ((dirtyFlags & 0x200000000L) != 0L) {
            // Example: when only slot 24 changed and privacy is editable, the switch branch was
            // skipped. This block reads the real switch value so the gated views are not left
            // disabled by the default.
            LiveData privacySwitchSource = model != null ? model.getPrivacySwitchLiveData() : privacySwitchLiveData;
            updateLiveDataRegistration(19, privacySwitchSource);
            privacySwitchChecked = ViewDataBinding.safeUnbox(
                    privacySwitchSource != null ? (Boolean) privacySwitchSource.getValue() : privacySwitchValue);
        }
        long privacyControlsMask = dirtyFlags & 0x31080000L;
        boolean privacyControlsEnabled;
        if (privacyControlsMask != 0L) {
            // Both conditions must hold. For example, if privacy is editable but the switch is
            // off, firstSpinner, categorySpinner and both labels stay disabled.
            privacyControlsEnabled = privacyEditable ? privacySwitchChecked : false;
        } else {
            privacyControlsEnabled = false;
        }
        long websiteControlsMask = dirtyFlags & 0x31000020L;
        // The same rule applies to textInputLayout: it is enabled only when websiteEditable and
        // the website value are both true, and it is set only when slot 5, slot 24 or a new model
        // is dirty.
        boolean textInputLayoutEnabled = websiteControlsMask != 0L ? websiteEditable ? websiteChecked : false : false;
        // Entries are set before the selection steps below, so each setSelectedItemPosition call
        // indexes the new list.
        if ((dirtyFlags & 0x30000000L) != 0L) {
            AbsSpinnerBindingAdapter.setEntries(this.firstSpinner, allowedFileTypes);
            this.nameEditText.setEnabled(nameEditable);
            // spinnerOne gets its entries through setLanguages with the country codes, while the
            // other three spinners use AbsSpinnerBindingAdapter.setEntries.
            SpinnerBindingAdaptersKt.setLanguages(this.spinnerOne, countryCodes);
            AbsSpinnerBindingAdapter.setEntries(this.spinnerTwo, regions);
            AbsSpinnerBindingAdapter.setEntries(this.spinnerThree, allowedFileTypes);
        }
        if ((dirtyFlags & 0x30000080L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.firstSpinner, typePosition);
        }
        if (privacyControlsMask != 0L) {
            this.firstSpinner.setEnabled(privacyControlsEnabled);
            this.categorySpinner.setEnabled(privacyControlsEnabled);
            this.labelPrimary.setEnabled(privacyControlsEnabled);
            this.labelSecondary.setEnabled(privacyControlsEnabled);
        }
        // Bit 29 alone: listeners are attached only when invalidateAll has run, which the
        // constructor does, so setModel never wires them again. Each listener reads the current
        // model at the moment it fires.
        if ((0x20000000L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.firstSpinner, null, null, typeSpinnerListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.categorySpinner, null, null, categorySpinnerListener);
            this.avatarImage.setOnClickListener(avatarClickListener);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameInputListener);
            TextViewBindingAdapter.setTextWatcher(this.descriptionInput, null, null, null, descriptionInputListener);
            TextViewBindingAdapter.setTextWatcher(this.nameEditText, null, null, null, nameEditTextListener);
            TextViewBindingAdapter.setTextWatcher(this.tag, null, null, null, tagInputListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.secondSpinner, null, null, thirdSpinnerListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerOne, null, null, spinnerOneListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerTwo, null, null, spinnerTwoListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerThree, null, null, spinnerThreeListener);
            CompoundButtonBindingAdapter.setListeners(this.switchOne, null, switchOneListener);
            CompoundButtonBindingAdapter.setListeners(this.switchTwo, null, switchTwoListener);
            CompoundButtonBindingAdapter.setListeners(this.switchThree, null, switchThreeListener);
            CompoundButtonBindingAdapter.setListeners(this.switchFour, null, switchFourListener);
            CompoundButtonBindingAdapter.setListeners(this.switchCompatOne, null, switchCompatOneListener);
            CompoundButtonBindingAdapter.setListeners(this.switchCompatTwo, null, switchCompatTwoListener);
            CompoundButtonBindingAdapter.setListeners(this.switchCompatThree, null, switchCompatThreeListener);
            CompoundButtonBindingAdapter.setListeners(this.privacySwitch, null, privacySwitchListener);
        }
        // The mask covers slot 4, a new model and invalidateAll; it is kept in a local because the
        // end of the pass tests it again before saving cachedList.
        long stagesMask = 0x30000010L & dirtyFlags;
        if (stagesMask != 0L) {
            // updateLanguages receives the list from the previous pass as well as the new one,
            // because cachedList is only updated at the very end of this method.
            SpinnerBindingAdaptersKt.updateLanguages(this.categorySpinner, cachedList, stages);
        }
        if ((dirtyFlags & 0x30000012L) != 0L) {
            // Runs after updateLanguages so that the position refers to the refreshed entries.
            AdapterViewBindingAdapter.setSelectedItemPosition(this.categorySpinner, stagePosition);
        }
        if ((0x30000002L & dirtyFlags) != 0L) {
            // Only slot 1 or a new model passes the raw stored id to categorySpinner.
            SpinnerBindingAdaptersKt.setStageId(this.categorySpinner, stageId);
        }
        if ((dirtyFlags & 0x30001200L) != 0L) {
            // Reloads the icon whenever the avatar, the selected image or the model changes,
            // always passing all three values.
            ImageViewBindingAdaptersKt.loadGroupIcon(this.avatarImage, groupId, avatar, imageUri);
        }
        if ((0x32000000L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.nameInput, ageRestrictionText);
        }
        if ((dirtyFlags & 0x30000040L) != 0L) {
            // nameInput's enabled state, the six details views and secondSection all follow the
            // single lifecycleOwner value computed above.
            this.nameInput.setEnabled(nameInputEnabled);
            this.firstSection.setVisibility(detailsVisibility);
            this.secondSection.setVisibility(secondSectionVisibility);
            this.thirdSection.setVisibility(detailsVisibility);
            this.labelTertiary.setVisibility(detailsVisibility);
            this.optionsContainer.setVisibility(detailsVisibility);
            this.hintText.setVisibility(detailsVisibility);
            this.detailsLabel.setVisibility(detailsVisibility);
        }
        if ((0x30010000L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.descriptionInput, descriptionText);
        }
        if ((0x38000000L & dirtyFlags) != 0L) {
            // A null category value is passed through unchanged to setErrorFromResource for
            // typeLayout.
            ErrorMessageBindingAdapter.setErrorFromResource(this.typeLayout, categoryValue);
        }
        if ((0x30000800L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.nameEditText, nameText);
        }
        if ((0x30000400L & dirtyFlags) != 0L) {
            this.tag.setHint(tagInputHint);
        }
        if ((0x30040000L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.tag, locationText);
        }
        if ((0x31000000L & dirtyFlags) != 0L) {
            // The tag field and switchOne share websiteEditable, and switchThreeLabel and
            // switchFour share adminVisibility.
            this.tag.setEnabled(websiteEditable);
            this.switchOne.setEnabled(websiteEditable);
            this.switchTwo.setEnabled(coverEditable);
            this.switchThree.setEnabled(submitEditable);
            this.switchThreeLabel.setVisibility(adminVisibility);
            this.switchFour.setVisibility(adminVisibility);
            this.privacySwitch.setEnabled(privacyEditable);
        }
        if ((dirtyFlags & 0x30400000L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.secondSpinner, timeoutPosition);
        }
        if ((0x30008000L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerOne, countryPosition);
        }
        if ((dirtyFlags & 0x30000001L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerTwo, regionPosition);
        }
        if ((0x30004000L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerThree, membersPosition);
        }
        if ((dirtyFlags & 0x30000008L) != 0L) {
            this.switchOne.setVisibility(hasChangesVisibility);
            this.textInputLayout.setVisibility(hasChangesVisibility);
        }
        if ((dirtyFlags & 0x30000020L) != 0L) {
            // Slot 5 sets switchOne's checked state here, while its enabled state comes from
            // websiteEditable in the permissions step.
            CompoundButtonBindingAdapter.setChecked(this.switchOne, websiteChecked);
        }
        if ((0x30800000L & dirtyFlags) != 0L) {
            // errorMessage holds a resource id or null and feeds textInputLayout's error.
            ErrorMessageBindingAdapter.setErrorFromResource(this.textInputLayout, errorMessage);
        }
        if (websiteControlsMask != 0L) {
            this.textInputLayout.setEnabled(textInputLayoutEnabled);
        }
        if ((0x30002000L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchTwo, coverChecked);
            TextViewBindingAdapter.setText(this.switchTwo, coverText);
        }
        if ((0x34000000L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchThree, submitChecked);
            TextViewBindingAdapter.setText(this.switchThree, submitText);
        }
        if ((0x30100000L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchFour, tagsChecked);
        }
        if ((0x30020000L & dirtyFlags) != 0L) {
            this.extraOptionsLabel.setVisibility(extraOptionsVisibility);
            this.extraOptionsContainer.setVisibility(extraOptionsVisibility);
            this.extraOptionsFooter.setVisibility(extraOptionsVisibility);
        }
        if ((0x30200000L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchCompatOne, subtitleChecked);
            TextViewBindingAdapter.setText(this.switchCompatOne, subtitleText);
        }
        if ((dirtyFlags & 0x30000004L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchCompatTwo, warningChecked);
            TextViewBindingAdapter.setText(this.switchCompatTwo, warningText);
        }
        if ((dirtyFlags & 0x30000100L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchCompatThree, nameHintChecked);
            TextViewBindingAdapter.setText(this.switchCompatThree, nameHintText);
        }
        if ((dirtyFlags & 0x30080000L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.privacySwitch, privacySwitchChecked);
        }
        if (stagesMask != 0L) {
            // Saved last, and only when the list was looked at, so that the next pass's
            // updateLanguages receives this pass's list as its previous one.
            cachedList = stages;
        }
    }

    /**
     * Returns true while any dirty bit is set, including bits from LiveData changes that have not
     * run yet; executeBindings clears them all at its start.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces all pending bits with bit 29, then requests a rebind. Overwriting earlier bits
     * loses nothing, because bit 29 alone hits every compute mask and the listener wiring.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 536870912L;
        }
        requestRebind();
    }
}
